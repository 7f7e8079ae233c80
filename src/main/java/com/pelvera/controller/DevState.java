package com.pelvera.controller;

/** DevState contains the state of the device.<br>
 * 
 * PROPERTIES:<br>
 *<br>
 * state(int)-Current state of the device state [IDLE, LIVEPLAY, PLAYING, RECORDING, WRITING, READING, and TESTING]<br><br>
 *<br>
 *<br>
 */




public class DevState implements Cloneable {
   
    /**
     * The only field is an int, so the shallow copy is a full copy.
     */
    public Object clone() {
        try {
	    return super.clone();
        }
	catch (CloneNotSupportedException e) {
	    // this should never happen since we support cloning and are same class
	    throw new InternalError();
        }
    }


    // state value is -1 until set by controller.getDeviceState()
    public int state = -1;
       
    
    /**
     * The states run from 0 to 6. The field default of -1 is outside that range, so an object that
     * getDeviceState never filled can be told apart.
     */
    public final static int IDLE=0;
    public final static int LIVEPLAY=1;
    public final static int PLAYING=2;
    public final static int RECORDING=3;
    public final static int WRITING=4;
    public final static int READING=5;
    public final static int TESTING=6;
    
    
}
