/* STAND-IN for the mplus ad SDK's library set-up (not served by any registry; its names are the SDK's own short
 * ones): VideoViewShell starts it once per process. There is no ad library to start. */
package msdk.lib;

import android.content.Context;

public class g {

    public static void o(Context context, String config) {
    }
}
