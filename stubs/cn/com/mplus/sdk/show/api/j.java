/* STAND-IN for the mplus ad SDK (not served by any registry; its names are the SDK's own short ones): the pre-roll ad
 * listener. */
package cn.com.mplus.sdk.show.api;

public interface j {

    /** There is no pre-roll ad to show. */
    void c();
}
