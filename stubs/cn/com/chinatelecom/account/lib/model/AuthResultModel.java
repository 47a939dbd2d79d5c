/* STAND-IN for the China Telecom account sign-in SDK (one-key sign-in, not served by any registry): the sign-in
 * result; UserClient.userRegisterBindTianyi sends its token and open id to the server. */
package cn.com.chinatelecom.account.lib.model;

public class AuthResultModel {

    public String accessToken;

    public String openId;
}
