/* STAND-IN for the player SDK's CDN session (not served by any registry): MediaSettings.cdnEnabled is false, so
 * VideoViewShell never gets one; the members it would call hold no session and count nothing. */
package com.lanvezo.app.cdn;

import java.util.HashMap;
import java.util.Map;

public class CdnSession {

    private boolean started = false;

    public String getId() {
        return "";
    }

    public String getPlayUrl() {
        return "";
    }

    public boolean isStarted() {
        return started;
    }

    public void start() {
        started = true;
    }

    public void stop() {
        started = false;
    }

    public void release() {
        started = false;
    }

    /** No figures are gathered, so the map is empty. */
    public Map<String, String> getStats() {
        return new HashMap<>();
    }
}
