/* STAND-IN for the China Telecom account sign-in SDK (one-key sign-in, not served by any registry): the listener the
 * app hands to CtAuth.openAuthActivity. */
package cn.com.chinatelecom.account.lib.auth;

import cn.com.chinatelecom.account.lib.model.AuthResultModel;

public interface AuthResultListener {

    void onSuccess(AuthResultModel entity);

    void onFail(AuthResultModel entity);

    void onCustomDeal();
}
