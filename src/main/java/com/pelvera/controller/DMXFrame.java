package com.pelvera.controller;

/** DMXFrame holds DMX channel levels and timecode.<br>
 * 
 *  Public PROPERTIES :<br>
 *  dmxData (int)-The DMX channel values.<br><br>
 *  timeCode(int)-The timecode for the DMX channel levels.<br><br>
 *  startCode (int)-The SMPTE start code for the DMX channel levels.<br><br>
 *<br>
 *<br>
 */

public class DMXFrame implements Cloneable {
    


    public DMXFrame() {
        
        super();

               
    }
    
    /**
     * Unlike the other value classes, this clone gives the copy its own dmxData array. The default
     * constructor leaves dmxData null, and the copy of such a frame has null dmxData too.
     */
    public Object clone() {
        try {
            DMXFrame MyDMX = (DMXFrame)super.clone();
	    // copy the channel data so the clone doesn't share the array
	    if (dmxData != null)
		MyDMX.dmxData = dmxData.clone();
	    return MyDMX;
        }
        catch (CloneNotSupportedException e) {
	    // this should never happen since we support cloning and are the same 
	    throw new InternalError();
        }
    }

    public int timeCode;
    public int startCode;
    /**
     * Null until the caller or native code assigns an array.
     */
    public int[] dmxData;

    
    
}
