/* STAND-IN for the player SDK's sign-in and play URL client (not served by any registry): there is no SDK account to
 * sign in to, and a play URL is play_base_url (src/main/resources/configuration.properties, read from the class
 * path) followed by the content code: the video id for VOD, the channel id for live and live playback. Each load
 * answers at once through its callback with that one URL. */
package com.lanvezo.app.login;

import android.content.Context;
import android.provider.Settings;

import com.lanvezo.app.util.CdnTracking;

import java.io.InputStream;
import java.util.ArrayList;
import java.util.Properties;

public class LoginClient {

    private static LoginClient instance;

    private final String playBaseUrl;

    private LoginClient() {
        String base = "";
        try {
            Properties properties = new Properties();
            InputStream in = LoginClient.class.getClassLoader().getResourceAsStream("configuration.properties");
            if (in != null) {
                properties.load(in);
                in.close();
            }
            base = properties.getProperty("play_base_url", "");
        } catch (Exception e) {
            e.printStackTrace();
        }
        playBaseUrl = base;
    }

    public static synchronized LoginClient getInstance() {
        if (instance == null) {
            instance = new LoginClient();
        }
        return instance;
    }

    /** The SDK sign-in: nothing to sign in to, so it always succeeds. */
    public boolean login(Context context) {
        return true;
    }

    public static String buildDeviceId(Context context) {
        String id = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
        return id == null ? "" : id;
    }

    /** False (the request is refused) when there is no video id or no play address. */
    public boolean loadVodUrl(String videoId, String subId, PlayUrlCallback callback) {
        return answer(videoId, callback);
    }

    public boolean loadLiveUrl(String tid, PlayUrlCallback callback) {
        return answer(tid, callback);
    }

    public boolean loadLivePlaybackUrl(String tid, String channelId, String programId, PlayUrlCallback callback) {
        return answer(tid, callback);
    }

    private boolean answer(String code, PlayUrlCallback callback) {
        if (code == null || code.length() == 0 || playBaseUrl.length() == 0) {
            return false;
        }
        LiveRate rate = new LiveRate();
        rate.bitrate = 0;
        rate.url = playBaseUrl + code;
        rate.name = "";
        ArrayList<LiveRate> rates = new ArrayList<>();
        rates.add(rate);
        callback.onPlayUrls(rates, new ArrayList<CdnTracking>());
        return true;
    }
}
