/* STAND-IN for the player SDK's media settings (not served by any registry): no CDN layer, and no configuration for
 * the ad library. */
package com.lanvezo.app.util;

public class MediaSettings {

    public static boolean cdnEnabled = false;

    public static String msdkConfig = "";
}
