/*
 * Device type codes 0 to 4 for DevEntry.deviceType and the CKController supports* queries.
 */
package com.pelvera.controller;

public class DevType {   
    public final static int SJ1=0; 
    public final static int SJ2=1;
    public final static int SJ3=2;
    public final static int iP1=3;
    public final static int iP2=4;
}
