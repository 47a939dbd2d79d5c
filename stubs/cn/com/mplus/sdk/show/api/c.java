/* STAND-IN for the mplus ad SDK (not served by any registry; its names are the SDK's own short ones): the pause ad
 * controller. No ad is ever served: a request answers the listener's "no ad" (f.c()) and shows nothing. */
package cn.com.mplus.sdk.show.api;

import android.app.Activity;

public class c {

    private f listener;

    public c(Activity activity, String adId, String adParam) {
    }

    /** Requests the ad: there is none. */
    public void a() {
        if (listener != null) {
            listener.c();
        }
    }

    /** Sets the ad source name. */
    public void a(String source) {
    }

    public void a(f listener) {
        this.listener = listener;
    }

    public void a(b callback) {
    }

    /** Releases the ad. */
    public void b() {
    }

    /** Closes the ad view. */
    public void c() {
    }
}
