/* STAND-IN for the player SDK's play timer (not served by any registry): it times nothing, and the costs and
 * durations it reports are 0. */
package com.lanvezo.app.timing;

public class PlayTimer {

    public static void begin(String tag) {
    }

    public static void onPrepared(long duration, long startPosition) {
    }

    public static void pause() {
    }

    public static void resume() {
    }

    public static void updatePosition(long position) {
    }

    public static long getPreparedCost() {
        return 0;
    }

    public static long getPlayDuration() {
        return 0;
    }
}
