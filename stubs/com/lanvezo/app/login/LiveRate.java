/* STAND-IN for the player SDK's stream rate entry (not served by any registry): one play URL of a programme at one
 * bitrate, as LoginClient answers it. */
package com.lanvezo.app.login;

public class LiveRate {

    public int bitrate;

    public String url;

    public String name;
}
