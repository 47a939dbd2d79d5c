/* STAND-IN for the player SDK's ad time cache (not served by any registry): the last time a record was made per
 * video key, in memory. */
package com.lanvezo.app.cache;

import java.util.HashMap;
import java.util.Map;

public class AdTimeCache {

    private static final AdTimeCache instance = new AdTimeCache();

    private final Map<String, Long> times = new HashMap<>();

    public static AdTimeCache getInstance() {
        return instance;
    }

    /** 0 when the key has no time yet. */
    public synchronized long getTime(String key) {
        Long time = times.get(key);
        return time == null ? 0 : time;
    }

    public synchronized void putTime(String key, long time) {
        times.put(key, time);
    }
}
