/* STAND-IN for the player SDK's ad tracking (not served by any registry): it calls no tracking URL. */
package com.lanvezo.app.util;

import java.util.List;

public class AdTracker {

    public static void report(List<String> trackingUrls) {
    }
}
