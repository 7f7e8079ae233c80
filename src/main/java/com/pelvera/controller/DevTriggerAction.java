package com.pelvera.controller;

/**DevTriggerAction contains actions that are taken when a 
 * trigger is activated.<br>
 *
 * PROPERTIES: <br>
 *<br>
 * actionType (int) The action to be taken when the trigger is activated.<br><br>
 * value (long) The reference value passed to the action.<br><br>
 * fileName (String) The file name to be used by the action.<br><br>
 *<br>
 */




public class DevTriggerAction implements Cloneable {
    
    public Object clone() {
	try {
            return super.clone();
        }
	catch (CloneNotSupportedException e) {
	    // this should never happen since we support cloning and are the same class
	    throw new InternalError();
        }
    }

    public DevTriggerAction(){
	super();
	// Replaces the initializer's empty string. fileName starts non-null.
	fileName = new String();
    }

    /**
     * Defaults to 0, which equals DevTriggerActionType.PLAYSHOW, so an unset action means that
     * action.
     */
    public int actionType;
    public long value;
    /**
     * The field initializer runs before the constructor, which assigns fileName again.
     */
    public String fileName = new String();
}
