/*
 * Throttles repeated actions: isFastClick shows a toast and returns true within 3000 ms of the
 * last accepted call, otherwise it records the time and returns false.
 */
package com.cyvotix.utils;

import android.content.Context;
import android.widget.Toast;

public class ButtonUtils {
    private static long lastClickTime;

    public synchronized static boolean isFastClick(Context context) {
        long time = System.currentTimeMillis();
        if (time - lastClickTime < 3000) {
            Toast.makeText(context, "您手太快了，请休息下再试!", Toast.LENGTH_SHORT).show();
            return true;
        }
        lastClickTime = time;
        return false;
    }
}
