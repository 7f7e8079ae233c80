/*
 * Integer status codes for DevException; the constants run from 0 to 33 with no gaps or
 * duplicates, so each code names one condition.
 */
package com.pelvera.controller;

public class DevReturn {

    /**
     * A DevException built with one of these codes hands it back unchanged from
     * getExceptionValue() and from its public value field.
     */
    public final static int SUCCESS = 0;
    public final static int FAILURE = 1;
    /**
     * END_LIST sits between the general results and the specific error codes that start at
     * NOT_IMPLEMENTED.
     */
    public final static int END_LIST = 2;    
    
    public final static int NOT_IMPLEMENTED = 3;
    public final static int NOT_SUPPORTED = 4;
    public final static int SER_OPEN_ERROR = 5;
    public final static int SER_BUFF_ERROR = 6;
    public final static int SER_COMM_ERROR = 7;
    public final static int SER_DCB_ERROR = 8;
    public final static int SER_ESCAPE_ERROR = 9;
    public final static int OUT_OF_MEMORY = 10;
    public final static int UNKNOWN_DEVICE_TYPE = 11;
    public final static int UNKNOWN_DEVICE_PORT = 12;
    public final static int UNKNOWN_DEVID = 13;
    public final static int INVALID_STATE = 14;
    public final static int WRONG_CLASS = 15;
    public final static int DEVICE_OUT_OF_MEMORY = 16;
    public final static int BAD_MAGIC_NUMBER = 17;
    public final static int ACK_TIMEOUT = 18;
    public final static int DATA_TIMEOUT = 19;
    public final static int CHECKSUM_TIMEOUT = 20;
    public final static int DEVICE_NAK = 21;
    public final static int BAD_CHECKSUM = 22;
    public final static int INVALID_FRAME = 23;
    public final static int CREATE_FILE_ERROR = 24;
    public final static int WRITE_ERROR = 25;
    public final static int SEEK_ERROR = 26;
    public final static int READ_ERROR = 27;
    public final static int OPEN_FILE_ERROR = 28;
    public final static int UNKNOWN_FILE = 29;
    public final static int INVALID_VERSION = 30;
    /**
     * The CKController constructor throws this code when System.loadLibrary of JNICKController or
     * the native initIDs call failed while the class was loading.
     */
    public final static int MISSING_COMPONENT = 31;
    public final static int FILE_ALREADY_EXISTS = 32;
    public final static int INVALID_FRAME_RATE = 33;        
}
