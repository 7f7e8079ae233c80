package com.pelvera.controller;

/** DMXFileHeader holds information about a DMX file.<br>
 *
 *PROPERTIES: <br>
 *commentField (String) Comments about the live show.<br><br>
 *effectSignature (String) The signature of the effect that recorded the live show.<br><br>
 *totalFrames (long) The number of frames in the live show.<br><br>
 *date (long) The date and time of the recording.<br><br>
 *constantFrameRate (boolean) Whether the frame rate is constant during the live show.<br><br>
 *frameRate (double) The frame rate at which the live show was recorded.<br><br>
 *loopShow (boolean) Determines whether the file repeats .<br><br>
 *numberChannels (int) The number of DMX channels that were recorded.<br><br>
 */


public class DMXFileHeader implements Cloneable {
	
    /**
     * Both strings start as a single space, not empty. The initializer value of commentField is
     * replaced here, because field initializers run before the constructor body.
     */
    public DMXFileHeader() {
	super();
	commentField = " ";
	effectSignature = " ";
        
    }
	
    /**
     * Shallow field-by-field copy. The two copies share String references, but since String is
     * immutable, assigning a new string in one copy does not alter the other.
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

    public String commentField = new String();
    public String effectSignature;
    public long totalFrames;
    public long date;
    public boolean constantFrameRate;
    public double frameRate;
    public boolean loopShow;
    public int numberChannels;
    
}
