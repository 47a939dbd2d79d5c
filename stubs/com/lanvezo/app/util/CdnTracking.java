/* STAND-IN for the player SDK's CDN tracking entry (not served by any registry): one address tried while resolving a
 * play URL and the status it answered. */
package com.lanvezo.app.util;

public class CdnTracking {

    public String url;

    public int status;
}
