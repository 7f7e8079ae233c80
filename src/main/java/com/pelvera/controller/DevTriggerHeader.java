package com.pelvera.controller;

/** DevTriggerHeader contains information about trigger 
 * headers and their use.<br>
 *<br>
 * PROPERTIES:<br> 
 *<br> 
 * byte1, byte2, byte3, byte4 (int)  The four header bytes that can be set as needed.<br><br>
 *<br>
 *<br>
 */




public class DevTriggerHeader implements Cloneable {

    public DevTriggerHeader(){
	super();
    }
    
    /**
     * All the fields are ints, so the shallow copy is a full copy.
     */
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
     * The explicit 0 matches the int default. The fields are ints, and nothing here limits them to
     * a byte's range.
     */
    public int byte1 = 0;
    public int byte2 = 0;
    public int byte3 = 0;
    public int byte4 = 0; 
}
