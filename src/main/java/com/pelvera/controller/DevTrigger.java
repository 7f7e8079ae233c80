package com.pelvera.controller;

/** DevTrigger contains the trigger type and value <br>
 * 
 * PROPERTIES:<br>
 *<br>
 * value (long) Channel value. <br><br>
 * triggerType(int) The trigger type.Choose one of the following trigger types: DevTriggerType.ANALOG or DevTriggerType.BINARY.<br><br>
 *<br>
 *<br>
 */




public class DevTrigger implements Cloneable {
    
    public Object clone() {
	try {
            return super.clone();
        }
	catch (CloneNotSupportedException e) {
	    // this should never happen since we support cloning and are the same class
	    throw new InternalError();
        }
    }

    /**
     * Nothing is set here, so triggerType defaults to 0, which is DevTriggerType.BINARY.
     */
    public DevTrigger(){
	super();
    }

    /**
     * A long, unlike the int fields of the header and the frame.
     */
    public long value;
    public int triggerType;

}
