package com.pelvera.controller;

/** DevEntry contains information about a device's port 
 * type and port. <br>
 * 
 * PROPERTIES:<br>
 * devicePort(String) The device's port. Ex. COM1<br><br>
 * deviceType(int) The device's type. Choose (SJ1,SJ2,SJ3,iP1,iP2) device types.<br><br>
 * deviceNumber (int) Device number<br><br>
 * deviceName (String) Name of the device <br><br>
 * deviceClasses(int) The specific command classes that 
 * the device supports in the form of a bit mask.<br>
 *<br>
 *<br>
 */

public class DevEntry implements Cloneable {

    public DevEntry() {
        
	super();
    }

    /**
     * Shallow copy. The String fields are shared but immutable, and the int fields are copied by
     * value.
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
    public String deviceName;
    public String devicePort;
    /**
     * Holds one of the DevType codes, 0 to 4. Left unset, it is 0, which is SJ1.
     */
    public int deviceType;
    public int deviceNumber;
    /**
     * A bit mask, so several command classes can be combined in one int.
     */
    public int deviceClasses;

}
