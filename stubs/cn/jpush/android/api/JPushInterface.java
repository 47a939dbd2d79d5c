/* STAND-IN for JPush's Android SDK (push service, not served by any registry): the calls the app makes succeed and
 * do nothing, so no push connection is opened. The action and extra names are those a delivered message carries, so
 * com.cyvotix.jpush.SysReceiver still handles a broadcast built with them. */
package cn.jpush.android.api;

import android.content.Context;

public class JPushInterface {

    public static final String ACTION_REGISTRATION_ID = "cn.jpush.android.intent.REGISTRATION";
    public static final String ACTION_MESSAGE_RECEIVED = "cn.jpush.android.intent.MESSAGE_RECEIVED";
    public static final String ACTION_NOTIFICATION_RECEIVED = "cn.jpush.android.intent.NOTIFICATION_RECEIVED";
    public static final String ACTION_NOTIFICATION_OPENED = "cn.jpush.android.intent.NOTIFICATION_OPENED";

    public static final String EXTRA_REGISTRATION_ID = "cn.jpush.android.REGISTRATION_ID";
    public static final String EXTRA_MESSAGE = "cn.jpush.android.MESSAGE";
    public static final String EXTRA_NOTIFICATION_ID = "cn.jpush.android.NOTIFICATION_ID";
    public static final String EXTRA_CONNECTION_CHANGE = "cn.jpush.android.CONNECTION_CHANGE";

    public static void setDebugMode(boolean debug) {
    }

    public static void init(Context context) {
    }

    public static void onResume(Context context) {
    }

    public static void onPause(Context context) {
    }

    /** The callers pass null for the result callback, so it is taken as a plain object. */
    public static void setAlias(Context context, String alias, Object callback) {
    }

    /** No push connection is ever stopped here. */
    public static boolean isPushStopped(Context context) {
        return false;
    }

    public static void stopPush(Context context) {
    }

    public static void resumePush(Context context) {
    }
}
