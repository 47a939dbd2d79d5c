/* STAND-IN for the player SDK's CDN statistics reporter (not served by any registry): it records and sends
 * nothing. */
package com.lanvezo.app.cdn;

import android.content.Context;

import java.util.Map;

public class CdnStatsReporter {

    public static void start(Context context, CdnSession session, Map<String, String> params) {
    }

    public static void stop(CdnSession session) {
    }

    public static void remove(Context context, String sessionId) {
    }
}
