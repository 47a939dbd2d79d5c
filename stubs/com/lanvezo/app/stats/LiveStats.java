/* STAND-IN for the player SDK's live play statistics (not served by any registry): it records and sends nothing. */
package com.lanvezo.app.stats;

import android.content.Context;

import java.util.List;

public class LiveStats {

    public static void startSession(String tid) {
    }

    public static void onPlayStart() {
    }

    public static void onPause() {
    }

    public static void onResume() {
    }

    public static void onStop(long playDuration, int bufferCount) {
    }

    public static void reportSdkError(int errorCode, Context context) {
    }

    public static void reportPlayError(Context context, String url, boolean fromSdk, long preparedCost, int bufferCount,
            int errorCode, int source, List<String> costList, List<String> streamList, String cdnInfo) {
    }
}
