/* STAND-IN for the player SDK's CDN event listener (not served by any registry): the stand-in CDN sessions raise no
 * events, so the listener has nothing to receive. */
package com.lanvezo.app.cdn;

public interface CdnListener {
}
