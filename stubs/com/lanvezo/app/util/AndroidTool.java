/* STAND-IN for the player SDK's Android helper (not served by any registry): the two helpers the player screens use,
 * done with the plain Android calls. */
package com.lanvezo.app.util;

import android.app.Activity;
import android.content.Context;
import android.view.WindowManager;

public class AndroidTool {

    /** Shows or hides the status bar; the screens call it when they turn to landscape and back. */
    public static void fullScreen(Activity activity, boolean enable) {
        if (enable) {
            activity.getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
        } else {
            activity.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
        }
    }

    /** dp to pixels, rounded. */
    public static int dip2px(Context context, float dpValue) {
        float scale = context.getResources().getDisplayMetrics().density;
        return (int) (dpValue * scale + 0.5f);
    }
}
