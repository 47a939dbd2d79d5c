/* STAND-IN for the China Telecom account sign-in SDK (one-key sign-in, not served by any registry): one-key sign-in
 * is never available here, so openAuthActivity answers onFail at once and the caller falls back to the app's own
 * SMS sign-in (RegisterOrLoginActivity). */
package cn.com.chinatelecom.account.lib.auth;

import android.content.Context;

import cn.com.chinatelecom.account.lib.model.AuthResultModel;

public class CtAuth {

    private static final CtAuth instance = new CtAuth();

    public static CtAuth getInstance() {
        return instance;
    }

    /** Sets the app key: nothing to set up. */
    public void init(Context context, String appKey) {
    }

    public void openAuthActivity(Context context, AuthResultListener listener) {
        // An empty result: no token, no open id.
        listener.onFail(new AuthResultModel());
    }
}
