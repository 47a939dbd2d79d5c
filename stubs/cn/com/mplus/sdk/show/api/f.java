/* STAND-IN for the mplus ad SDK (not served by any registry; its names are the SDK's own short ones): the pause ad
 * listener. */
package cn.com.mplus.sdk.show.api;

public interface f {

    /** There is no pause ad to show. */
    void c();
}
