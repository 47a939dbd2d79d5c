/* STAND-IN for the player SDK's API entry (not served by any registry): VideoViewShell reads the ad parameters and
 * the distribution channel from it. There is no ad service and no channel here. */
package com.lanvezo.app.api;

public class BestvApi {

    public static String getAdParam() {
        return "";
    }

    public static String getChannel() {
        return "";
    }

    /** The ad slot ids as the SDK's JSON ({"data":{...}}); there are none, so the shell's parse gives an empty map. */
    public static String getAdIdMap() {
        return "";
    }
}
