/* STAND-IN for the player SDK's play URL callback (not served by any registry): how LoginClient answers a VOD, live
 * or live playback URL request. */
package com.lanvezo.app.login;

import com.lanvezo.app.util.CdnTracking;

import java.util.ArrayList;
import java.util.List;

public interface PlayUrlCallback {

    /** The play URLs, one per rate, and the addresses tried on the way. */
    void onPlayUrls(ArrayList<LiveRate> rates, List<CdnTracking> trackings);
}
