package com.pelvera.controller;

/** DevInfo contains information about  a  certain device type<br>
 * 
 * PROPERTIES: <br>
 *<br>
 * minFrameRate (double) The lowest frame rate that the device can support.<br><br>
 * revision (String)The device revision number.<br><br>
 * totalSpace (long) The amount of flash memory available for file storage.<br><br>
 * numberLivePlayChannels (int) The number of DMX channels that can be sent via live play.<br><br>
 * numberPlaybackChannels (int) The number of DMX channels used for live show storage and playback.<br><br>
 * numberPlaybackTriggers (int) The maximum number of trigger sets for show playback.<br><br>
 * maxNumberShows (int) The maximum number of show files saved in flash memory.<br><br>
 * hasTriggerHeader (boolean) Indicates whether the device supports a trigger header.<br><br>
 * canPlaybackCompress (boolean) Whether the device supports live stream compression.<br><br>
 * canListFiles (boolean) Whether the device supports enumerating files.<br><br>
 * canReadFiles (boolean) Whether the device supports reading files.<br><br>
*/

public class DevInfo implements Cloneable {

    public DevInfo() { 
        super();

    }

    /**
     * Shallow copy. Only revision is a reference, and it is a shared immutable String.
     */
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
     * Until getDeviceInfo fills this object, the numeric fields are 0, the booleans false and
     * revision null. A caller cannot tell an unfilled object from a device reporting zeros.
     */
    public double minFrameRate;
    /**
     * The only reference field, and null by default.
     */
    public String   revision;
    public long totalSpace;
    public int numberLivePlayChannels;
    public int numberPlaybackChannels;
    public int numberPlaybackTriggers;
    public int maxNumberShows;
    public boolean hasTriggerHeader;
    public boolean canPlaybackCompress;
    public boolean canListFiles;
    public boolean canReadFiles;
}
