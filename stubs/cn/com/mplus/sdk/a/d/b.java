/* STAND-IN for the mplus ad SDK (not served by any registry; its names are the SDK's own short ones): the keys of the
 * two ad slots in the ad id map, pre-roll (a) and pause (b). */
package cn.com.mplus.sdk.a.d;

public class b {

    public static final String a = "preroll";

    public static final String b = "pause";
}
