package com.pelvera.controller;

/**
 * Port-type codes numbered 0 to 2. DevEntry.devicePort is a String, not one of these ints.
 */
public class DevPort {

    //serial port
    public final static int COM=0; 
    //parallel port 
    public final static int LPT=1;
    //universal serial bus
    public final static int USB=2;
	
    
}
