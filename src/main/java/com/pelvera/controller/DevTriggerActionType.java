package com.pelvera.controller;

/**
 * PLAYSHOW is the only action code defined. Its value 0 is also the default of
 * DevTriggerAction.actionType.
 */
public class DevTriggerActionType {
    
    // Play a show file
    public final static int PLAYSHOW=0;
}
