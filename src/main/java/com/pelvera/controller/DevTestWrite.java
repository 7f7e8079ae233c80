package com.pelvera.controller;

/** DevTestWrite  information about the device write 
 * ability after a test write. <br>
 * 
 * PROPERTIES:<br>
 * willFit(boolean) Indicates whether the show file could fit in the device's flash memory.<br><br>
 * totalSize (long) The file size of the show file. <br><br>
 *<br>
 *<br>
 */

public class DevTestWrite {
    
    /**
     * Not Cloneable, unlike the other value classes. Until closeTestFile fills it, willFit is
     * false and totalSize is 0.
     */
    public DevTestWrite(){
	super();
    }
    
    public boolean willFit;
    public long totalSize;
}
