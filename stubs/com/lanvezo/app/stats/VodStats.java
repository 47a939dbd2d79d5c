/* STAND-IN for the player SDK's VOD play statistics (not served by any registry): it records and sends nothing. */
package com.lanvezo.app.stats;

import android.content.Context;

import java.util.List;

public class VodStats {

    public static void startSession(String videoId, String subId, String sessionId) {
    }

    public static void onLoadUrl(String url, int bitrate) {
    }

    public static void onPlayStart() {
    }

    public static void onPause() {
    }

    public static void onResume() {
    }

    public static void onSeek(long position) {
    }

    public static void onVideorateChanged(int bitrate) {
    }

    public static void onStop(long playDuration, int bufferCount) {
    }

    public static void reportVipStart(String tid) {
    }

    public static void reportVipRecord(String tid) {
    }

    public static void reportSdkError(int errorCode, Context context) {
    }

    public static void reportPlayError(Context context, String url, boolean fromSdk, long preparedCost, int bufferCount,
            int errorCode, int source, List<String> costList, List<String> streamList, String cdnInfo) {
    }
}
