/*
 * Trigger type codes for DevTrigger.triggerType: BINARY is 0, ANALOG is 1.
 */
package com.pelvera.controller;

public class DevTriggerType {
	
    public final static int BINARY=0;

    public final static int ANALOG=1;
}
