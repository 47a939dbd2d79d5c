/* STAND-IN for the mplus ad SDK (not served by any registry; its names are the SDK's own short ones): the ad view
 * callback VideoViewShell hands to an ad controller. The stand-in controllers show no ad, so they call nothing on
 * it. */
package cn.com.mplus.sdk.show.api;

public interface b {
}
