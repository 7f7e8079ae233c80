package com.pelvera.controller;

/** DevFileEntry contains information about  a file on the device <br>
 * 
 * PROPERTIES: <br>
 *<br>
 * fileName(String) The filename when file is requested.<br><br>
 * fileSize (long) The file size.<br><br>
 * isDirectory (boolean) Whether the file is a directory.<br><br>
 * lastModified (long) when last change was made to the file. <br><br>
 */



public class DevFileEntry implements Cloneable {

    public DevFileEntry(){
	super();
	// Replaces the empty string set by the field initializer. fileName therefore starts non-null.
	fileName = new String();
    }

    public Object clone() {

        try {
            return super.clone();
        }
	catch (CloneNotSupportedException e) {
	    // this should never happen since we support cloning and are same class
	    throw new InternalError();
        }
    }
    

    /**
     * Runs before the constructor body, which assigns fileName again.
     */
    public String fileName = new String();
    public long fileSize;
    public boolean isDirectory;
    public long lastModified; 
}
