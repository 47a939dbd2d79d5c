/* STAND-IN for the mplus ad SDK (not served by any registry; its names are the SDK's own short ones): the pre-roll ad
 * controller. No ad is ever served: a request answers the listener's "no ad" (j.c()) and shows nothing. */
package cn.com.mplus.sdk.show.api;

import android.app.Activity;

public class g {

    private j listener;

    public g(Activity activity, String adId, String adParam) {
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

    public void a(j listener) {
        this.listener = listener;
    }

    public void a(b callback) {
    }

    /** Resizes the ad view. */
    public void a(int width, int height) {
    }

    /** Closes the ad. */
    public void b() {
    }

    /** Turns on the ad's countdown. */
    public void c() {
    }

    /** Turns on the ad's skip button. */
    public void d() {
    }

    /** Pauses the ad. */
    public void e() {
    }

    /** Resumes the ad. */
    public void f() {
    }

    /** Opens the ad's link. */
    public void g() {
    }
}
