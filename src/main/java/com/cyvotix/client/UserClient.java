/*
 * Wraps the user-centre server API as blocking calls, each public method posting to one fixed
 * endpoint. Each method collects its arguments into a string-to-string HashMap, turns it into a
 * JSON body with JSONUtil.writeMapSJSON, posts it through HttpClient.getResPostJson to
 * Configuration.getServerUrl() plus a relative path, and parses the reply text into an untyped Map
 * with the objectMapper inherited from BaseClient. Some methods also add a timestamp t from
 * TimeHelper and a signature m, the MD5 of a fixed run of fields, then t, then a constant key. No
 * state is kept between calls, so methods can be called in any order. Network, parsing and
 * encoding failures surface through the declared Exception.
 */
package com.cyvotix.client;

import cn.com.chinatelecom.account.lib.model.AuthResultModel;

import com.cyvotix.http.HttpClient;
import com.cyvotix.utils.Configuration;
import com.cyvotix.utils.JSONUtil;
import com.cyvotix.utils.Md5Utils;
import com.cyvotix.utils.TimeHelper;

import java.net.URLEncoder;
import java.util.HashMap;
import java.util.Map;

/**
 * 用户中心
 */
public class UserClient extends BaseClient {

	/********************** 用户接口 ********************************/

	/**
	 * 用户服务 用户注册
	 * @param userId 设备号
	 * @param channelId 渠道id
	 */
	public Map<String, Object> userRegister(String userId , String channelId) throws Exception {
		// The map holds only strings, and a null argument is still stored as a null value because
		// HashMap allows it; what then reaches the server depends on how JSONUtil writes nulls.
		Map<String, String> reqMap = new HashMap<String, String>();
		reqMap.put("userId", userId);
		reqMap.put("channelId", channelId);
		// The relative path is appended straight to Configuration.getServerUrl() with no separator
		// added, so the configured base URL must end with a slash for the path user/userRegister
		// to come out right.
		String result = HttpClient.getResPostJson(
				Configuration.getServerUrl() + "user/userRegister", JSONUtil.writeMapSJSON(reqMap));
		// The reply is read into a raw Map, so callers must cast every value they read from it.
		@SuppressWarnings("unchecked")
		Map<String, Object> res = objectMapper.readValue(result, Map.class);
		// The parsed map is handed back unchanged, and any success or error code inside it is for
		// the caller to check.
		return res;
	}

	/**
	 * 用户服务 用户注册验证码
	 */
	public Map<String, Object> getImageCode(String userId) throws Exception {
		// Only userId is sent, with no timestamp or signature, and the reply is returned as the
		// server sent it.
		Map<String, String> reqMap = new HashMap<String, String>();
		reqMap.put("userId", userId);
		String result = HttpClient.getResPostJson(
				Configuration.getServerUrl() + "messageSend/getImageCode", JSONUtil.writeMapSJSON(reqMap));
		@SuppressWarnings("unchecked")
		Map<String, Object> res = objectMapper.readValue(result, Map.class);
		return res;
	}

	/**
	 * 用户服务 获取固定密码
	 */
	public Map<String, Object> getSMS(String UserId, String number, String vCode) throws Exception {
		// The parameter UserId is capitalised, but it is sent under the lower-case key userId like
		// everywhere else. The number travels under the key receiveMobile, vCode is passed through
		// unchanged, and nothing in this body is signed.
		Map<String, String> reqMap = new HashMap<String, String>();
		reqMap.put("userId", UserId);
		reqMap.put("receiveMobile", number);
		reqMap.put("vCode", vCode);
		String result = HttpClient.getResPostJson(
				Configuration.getServerUrl() + "messageSend/messageService", JSONUtil.writeMapSJSON(reqMap));
		@SuppressWarnings("unchecked")
		Map<String, Object> res = objectMapper.readValue(result, Map.class);
		return res;
	}
	
	/**
	 * 用户服务 用户注册,绑定电信用户
	 * 
	 * @param userId 设备号
	 * @param userPhone 用户手机号
	 * @param message 短信密码
	 * @param vCode 验证码
	 */
	public Map<String, Object> userRegisterBind(String userId, String userPhone, String message, String vCode) throws Exception {
		// Unlike userLogin, this call carries no t or m fields, so the request body is exactly
		// these four keys.
		Map<String, String> reqMap = new HashMap<String, String>();
		reqMap.put("userId", userId);
		reqMap.put("userPhone", userPhone);
		reqMap.put("message", message);
		reqMap.put("vCode", vCode);
		String result = HttpClient.getResPostJson(
				Configuration.getServerUrl() + "user/userRegisterBind", JSONUtil.writeMapSJSON(reqMap));
		@SuppressWarnings("unchecked")
		Map<String, Object> res = objectMapper.readValue(result, Map.class);
		return res;
	}

	/**
	 * 用户服务 天翼登录注册
	 */
	public Map<String, Object> userRegisterBindTianyi(String userId, AuthResultModel successAuthResult) throws Exception{
		// successAuthResult must be non-null, since its accessToken and openId fields are read
		// directly; a null model throws NullPointerException before any request is sent.
		Map<String, String> reqMap = new HashMap<String, String>();
		reqMap.put("userId", userId);
		reqMap.put("accessToken", successAuthResult.accessToken);
		reqMap.put("openId", successAuthResult.openId);
		String result = HttpClient.getResPostJson(Configuration.getServerUrl() + "user/userRegisterBindTianyi",
				JSONUtil.writeMapSJSON(reqMap));
		@SuppressWarnings("unchecked")
		Map<String, Object> res = objectMapper.readValue(result, Map.class);
		return res;
	}
	
	
	
	/**
	 * 用户服务 用户登录(短信验证码 message 由服务端校验)
	 */
	public Map<String, Object> userLogin(String userPhone, String message) throws Exception {
		Map<String, String> reqMap = new HashMap<String, String>();
		// t is taken once and used both as the sent field and inside the hash, so the two always
		// match within one request.
		String t = TimeHelper.getCurrentTime();
		reqMap.put("userPhone", userPhone);
		reqMap.put("message", message);
		reqMap.put("t", t);
		// The signature is the MD5 of userPhone, then t, then the constant key, joined with no
		// separator. For userPhone "A" and t "T" the hashed text is "AT" followed by the key. A
		// null userPhone is concatenated as the text "null" rather than failing.
		reqMap.put("m", Md5Utils.MD5(userPhone + t + "YOUR_SIGN_KEY"));
		String result = HttpClient.getResPostJson(
				Configuration.getServerUrl() + "user/loginUserInfo", JSONUtil.writeMapSJSON(reqMap));
		@SuppressWarnings("unchecked")
		Map<String, Object> res = objectMapper.readValue(result, Map.class);
		return res;
	}

	/**
	 * 用户登陆用户服务 绑定用户唯一标示和IPTV接口(认证手机和IPTV)
	 * 
	 * @param userId
	 * @param userPhone 用户手机号
	 * @param iptvAccount IPTV帐号
	 * @param state 状态
	 * @param group_name 组播通知
	 */
	public Map<String, Object> bindingIPTV(String userId, String userPhone, String iptvAccount, String state, String partner, String group_name) throws Exception {
		Map<String, String> reqMap = new HashMap<String, String>();
		// t is read afresh on each call, so a retried request gets a new timestamp and therefore a
		// new m.
		String t = TimeHelper.getCurrentTime();
		reqMap.put("userId", userId);
		reqMap.put("userPhone", userPhone);
		reqMap.put("iptvAccount", iptvAccount);
		reqMap.put("state", state);
		reqMap.put("partner", partner);
		reqMap.put("group_name", group_name);
		reqMap.put("t", t);
		// Only userId, userPhone, iptvAccount, state and t enter the hash, in that order. partner
		// and group_name are sent but not covered by m, so changing those two does not change the
		// signature.
		reqMap.put("m", Md5Utils.MD5(userId + userPhone + iptvAccount + state + t + "YOUR_SIGN_KEY"));
		// Bind and unbind share the endpoint user/userBindOrUnBind. This body lacks userGroupId,
		// the only key that unbindingIPTV adds.
		String result = HttpClient.getResPostJson(
				Configuration.getServerUrl() + "user/userBindOrUnBind", JSONUtil.writeMapSJSON(reqMap));
		@SuppressWarnings("unchecked")
		Map<String, Object> res = objectMapper.readValue(result, Map.class);
		return res;
	}

	/**
	 * 用户登陆用户服务 绑定用户唯一标示和IPTV接口(解绑IPTV时候使用)
	 * 
	 * @param userId
	 * @param userPhone 用户手机号
	 * @param iptvAccount IPTV帐号
	 * @param state 状态
	 * @param userGroupId 需要删除的用户下的组播
	 * @param group_name 组播通知
	 */
	public Map<String, Object> unbindingIPTV(String userId, String userPhone, String iptvAccount, String state, String userGroupId, String partner, String group_name) throws Exception {
		Map<String, String> reqMap = new HashMap<String, String>();
		String t = TimeHelper.getCurrentTime();
		reqMap.put("userId", userId);
		reqMap.put("userPhone", userPhone);
		reqMap.put("iptvAccount", iptvAccount);
		reqMap.put("state", state);
		reqMap.put("userGroupId", userGroupId);
		reqMap.put("partner", partner);
		reqMap.put("group_name", group_name);
		reqMap.put("t", t);
		// The hashed fields match bindingIPTV exactly, so userGroupId, partner and group_name all
		// stay outside the signature.
		reqMap.put("m", Md5Utils.MD5(userId + userPhone + iptvAccount + state + t + "YOUR_SIGN_KEY"));
		String result = HttpClient.getResPostJson(
				Configuration.getServerUrl() + "user/userBindOrUnBind", JSONUtil.writeMapSJSON(reqMap));
		@SuppressWarnings("unchecked")
		Map<String, Object> res = objectMapper.readValue(result, Map.class);
		return res;
	}
	/**
	 * 初始化锁定状态
	 * @param userId
	 * @param userPhone
	 * @param iptvAccount
	 */
	public Map<String, Object> initializationLock(String userId, String userPhone, String iptvAccount) throws Exception {
		Map<String, String> reqMap = new HashMap<String, String>();
		String t = TimeHelper.getCurrentTime();
		reqMap.put("userId", userId);
		reqMap.put("userPhone", userPhone);
		reqMap.put("iptvAccount", iptvAccount);
		reqMap.put("t", t);
		// The hash covers userId, userPhone and iptvAccount followed by t and the key, and the
		// path sits under childLockService rather than user.
		reqMap.put("m", Md5Utils.MD5(userId + userPhone + iptvAccount + t + "YOUR_SIGN_KEY"));
		String result = HttpClient.getResPostJson(Configuration.getServerUrl() + "childLockService/initializationLock",
				JSONUtil.writeMapSJSON(reqMap));
		@SuppressWarnings("unchecked")
		Map<String, Object> res = objectMapper.readValue(result, Map.class);
		return res;
	}
	/**
	 * 用户服务 注销用户
	 * 
	 * @param userId 设备号
	 */
	public Map<String, Object> userExit(String userId) throws Exception {
		// Posts to user/userCancel with only userId and no signature.
		Map<String, String> reqMap = new HashMap<String, String>();
		reqMap.put("userId", userId);
		String result = HttpClient.getResPostJson(
				Configuration.getServerUrl() + "user/userCancel", JSONUtil.writeMapSJSON(reqMap));
		@SuppressWarnings("unchecked")
		Map<String, Object> res = objectMapper.readValue(result, Map.class);
		return res;
	}
	/**
	 * 用户服务 更新用户信息
	 * 
	 * @param userId 设备号
	 * @param sex 性别
	 * @param nickName 昵称
	 * @param birthday 出生日期
	 * @param areaCode 地区
	 */
	public Map<String, Object> userInfoUpdate(String userId, String sex, String nickName, String birthday,
			String areaCode) throws Exception {
		Map<String, String> reqMap = new HashMap<String, String>();
		reqMap.put("userId", userId);
		reqMap.put("sex", sex);
		reqMap.put("nickName", nickName);
		reqMap.put("birthday", birthday);
		reqMap.put("areaCode", areaCode);
		// t is taken after the profile fields are stored; the order does not matter here because t
		// is read just once below.
		String t = TimeHelper.getCurrentTime();
		reqMap.put("t", t);
		// The hash order is userId, nickName, sex, birthday, areaCode, then t and the key, which
		// differs from the order the fields go into the map. Each of the four profile values is
		// URL-encoded as UTF-8 before hashing while the body carries them raw, so a nickName of "a
		// b" is hashed as "a+b" but sent as "a b". URLEncoder.encode throws NullPointerException
		// on null, so all four must be non-null.
		reqMap.put("m", Md5Utils.MD5(userId + URLEncoder.encode(nickName, "UTF-8") + URLEncoder.encode(sex, "UTF-8")
				+ URLEncoder.encode(birthday, "UTF-8") + URLEncoder.encode(areaCode, "UTF-8") + t + "YOUR_SIGN_KEY"));
		String result = HttpClient.getResPostJson(
				Configuration.getServerUrl() + "user/userUpdate", JSONUtil.writeMapSJSON(reqMap));
		@SuppressWarnings("unchecked")
		Map<String, Object> res = objectMapper.readValue(result, Map.class);
		return res;
	}

	/**
	 * 用户服务 用户反馈添加接口
	 * 
	 * @param userId 设备号
	 * @param userPhone 手机号
	 * @param content 内容
	 */
	public Map<String, Object> feedBackAdd(String userId, String userPhone, String content) throws Exception {
		Map<String, String> reqMap = new HashMap<String, String>();
		String t = TimeHelper.getCurrentTime();
		reqMap.put("userId", userId);
		reqMap.put("userPhone", userPhone);
		reqMap.put("content", content);
		reqMap.put("t", t);
		// Only content is URL-encoded inside the hash, while userId and userPhone are hashed as
		// given. A null content therefore fails before the request, whereas a null id becomes the
		// text "null".
		reqMap.put("m", Md5Utils.MD5(userId + userPhone + URLEncoder.encode(content, "UTF-8") + t
				+ "YOUR_SIGN_KEY"));
		String result = HttpClient.getResPostJson(
				Configuration.getServerUrl() + "system/feedBackAdd", JSONUtil.writeMapSJSON(reqMap));
		@SuppressWarnings("unchecked")
		Map<String, Object> res = objectMapper.readValue(result, Map.class);
		return res;
	}

	/**
	 * 用户服务 观看记录(最近)
	 * 
	 * @param userId 设备号
	 */
	public Map<String, Object> getViewRecords(String userId) throws Exception {
		// Sends only userId to userRecord/userMoviePlayTop; the four-argument overload posts to
		// the same path with paging and group fields added.
		Map<String, String> reqMap = new HashMap<String, String>();
		reqMap.put("userId", userId);
		String result = HttpClient.getResPostJson(
				Configuration.getServerUrl() + "userRecord/userMoviePlayTop", JSONUtil.writeMapSJSON(reqMap));
		@SuppressWarnings("unchecked")
		Map<String, Object> res = objectMapper.readValue(result, Map.class);
		return res;
	}

	/**
	 * 用户服务 观看记录(最近, 分页)
	 * 
	 * @param pageNum 页(从0开始)
	 * @param pageSize 每页条数
	 * @param userId 设备号
	 * @param userGroupId 用户组
	 */
	public Map<String, Object> getViewRecords(String pageNum, String pageSize, String userId, String userGroupId)
			throws Exception {
		// pageNum and pageSize are passed on as the strings given, and no range or number check is
		// made here.
		Map<String, String> reqMap = new HashMap<String, String>();
		reqMap.put("pageNum", pageNum);
		reqMap.put("pageSize", pageSize);
		reqMap.put("userId", userId);
		reqMap.put("userGroupId", userGroupId);
		String result = HttpClient.getResPostJson(
				Configuration.getServerUrl() + "userRecord/userMoviePlayTop", JSONUtil.writeMapSJSON(reqMap));
		@SuppressWarnings("unchecked")
		Map<String, Object> res = objectMapper.readValue(result, Map.class);
		return res;
	}
	/**
	 * 用户服务 观看记录(获取更多)
	 * 
	 * @param userId 设备号
	 */
	public Map<String, Object> getViewRecordsMore(String userId) throws Exception {
		// Posts userId alone to userMoviePlayMore, the counterpart of the userMoviePlayTop path
		// used above.
		Map<String, String> reqMap = new HashMap<String, String>();
		reqMap.put("userId", userId);
		String result = HttpClient.getResPostJson(
				Configuration.getServerUrl() + "userRecord/userMoviePlayMore", JSONUtil.writeMapSJSON(reqMap));
		@SuppressWarnings("unchecked")
		Map<String, Object> res = objectMapper.readValue(result, Map.class);
		return res;
	}

	/**
	 * 用户服务 收藏记录(最近)
	 * 
	 * @param userId 设备号
	 */
	public Map<String, Object> getCollection(String userId) throws Exception {
		// The collection lookups mirror the view-record ones: this single-argument form and the
		// paged overload below both post to userRecord/userMovieCollectionTop.
		Map<String, String> reqMap = new HashMap<String, String>();
		reqMap.put("userId", userId);
		String result = HttpClient.getResPostJson(Configuration.getServerUrl()
				+ "userRecord/userMovieCollectionTop", JSONUtil.writeMapSJSON(reqMap));
		@SuppressWarnings("unchecked")
		Map<String, Object> res = objectMapper.readValue(result, Map.class);
		return res;
	}

	/**
	 * 用户服务 收藏记录(最近, 分页)
	 * 
	 * @param pageNum 页(从0开始)
	 * @param pageSize 每页条数
	 * @param userId 设备号
	 * @param userPhone 手机号
	 * @param userGroupId 用户组
	 */
	public Map<String, Object> getCollection(String pageNum, String pageSize, String userId, String userPhone,
			String userGroupId) throws Exception {
		// Compared with the paged getViewRecords, this overload also sends userPhone, and it is
		// still unsigned.
		Map<String, String> reqMap = new HashMap<String, String>();
		reqMap.put("pageNum", pageNum);
		reqMap.put("pageSize", pageSize);
		reqMap.put("userId", userId);
		reqMap.put("userPhone", userPhone);
		reqMap.put("userGroupId", userGroupId);
		String result = HttpClient.getResPostJson(Configuration.getServerUrl()
				+ "userRecord/userMovieCollectionTop", JSONUtil.writeMapSJSON(reqMap));
		@SuppressWarnings("unchecked")
		Map<String, Object> res = objectMapper.readValue(result, Map.class);
		return res;
	}
	/**
	 * 用户服务 收藏记录(获取更多)
	 * 
	 * @param userId 设备号
	 */
	public Map<String, Object> getCollectionMore(String userId) throws Exception {
		// Only userId is sent, to userMovieCollectionMore.
		Map<String, String> reqMap = new HashMap<String, String>();
		reqMap.put("userId", userId);
		String result = HttpClient.getResPostJson(Configuration.getServerUrl()
				+ "userRecord/userMovieCollectionMore", JSONUtil.writeMapSJSON(reqMap));
		@SuppressWarnings("unchecked")
		Map<String, Object> res = objectMapper.readValue(result, Map.class);
		return res;
	}

	/**
	 * 用户服务 获得设备号下的收货地址
	 * 
	 * @param userId 设备号
	 */
	public Map<String, Object> getUserAddress(String userId) throws Exception {
		// An unsigned lookup that sends only userId to user/getUserAddress.
		Map<String, String> reqMap = new HashMap<String, String>();
		reqMap.put("userId", userId);
		String result = HttpClient.getResPostJson(
				Configuration.getServerUrl() + "user/getUserAddress", JSONUtil.writeMapSJSON(reqMap));
		@SuppressWarnings("unchecked")
		Map<String, Object> res = objectMapper.readValue(result, Map.class);
		return res;
	}

	/**
	 * 用户服务 设置收货地址
	 * 
	 * @param userId
	 * @param userPhone 手机号
	 * @param address
	 * @param contacts 联系人
	 */
	public Map<String, Object> setUserAddress(String userId, String userPhone, String address, String contacts)
			throws Exception {
		Map<String, String> reqMap = new HashMap<String, String>();
		String t = TimeHelper.getCurrentTime();
		reqMap.put("userId", userId);
		reqMap.put("userPhone", userPhone);
		reqMap.put("address", address);
		reqMap.put("contacts", contacts);
		reqMap.put("t", t);
		// address and contacts are URL-encoded as UTF-8 inside the hash while userId and userPhone
		// are not, so for address "x y" the hashed piece is "x+y". A null address or contacts
		// makes URLEncoder throw before any request is made.
		reqMap.put("m", Md5Utils.MD5(userId + userPhone + URLEncoder.encode(address, "UTF-8") + URLEncoder.encode(contacts, "UTF-8") + t
				+ "YOUR_SIGN_KEY"));
		String result = HttpClient.getResPostJson(
				Configuration.getServerUrl() + "user/setUserAddress", JSONUtil.writeMapSJSON(reqMap));
		@SuppressWarnings("unchecked")
		Map<String, Object> res = objectMapper.readValue(result, Map.class);
		return res;
	}

	/**
	 * 用户服务 用户获取奖品接口
	 * 
	 * @param userId
	 * @param userPhone 手机号
	 * @param iptvAccount IPTV帐号
	 * @param queryTime 查询奖品的截止时间
	 */
	public Map<String, Object> userPrize(String userId, String userPhone, String iptvAccount, String queryTime)
			throws Exception {
		Map<String, String> reqMap = new HashMap<String, String>();
		TimeHelper.getCurrentTime();
		// The body holds the four arguments and nothing else, with no t or m, and is posted to
		// system/getPrizeClass.
		reqMap.put("userId", userId);
		reqMap.put("userPhone", userPhone);
		reqMap.put("iptvAccount", iptvAccount);
		reqMap.put("queryTime", queryTime);
		String result = HttpClient.getResPostJson(
				Configuration.getServerUrl() + "system/getPrizeClass", JSONUtil.writeMapSJSON(reqMap));
		@SuppressWarnings("unchecked")
		Map<String, Object> res = objectMapper.readValue(result, Map.class);
		return res;
	}

	/**
	 * 用户服务 电子券列表
	 * 
	 * @param userPhone 用户手机号码
	 * @param iptvAccount IPTV账号ID
	 * @param pageNum 页
	 * @param pageSize 每页数据条数
	 */
	public Map<String, Object> geUserCardRecord(String userPhone, String iptvAccount, String pageNum, String pageSize)
			throws Exception {
		Map<String, String> reqMap = new HashMap<String, String>();
		String t = TimeHelper.getCurrentTime();
		reqMap.put("userPhone", userPhone);
		reqMap.put("iptvAccount", iptvAccount);
		reqMap.put("pageNum", pageNum);
		reqMap.put("pageSize", pageSize);
		reqMap.put("t", t);
		// Here userPhone is URL-encoded inside the hash and iptvAccount is not; pageNum and
		// pageSize are sent but unsigned. A phone number made only of digits encodes to itself, so
		// for userPhone "123", iptvAccount "X" and t "T" the hashed text is "123XT" followed by
		// the key.
		reqMap.put("m",
				Md5Utils.MD5(URLEncoder.encode(userPhone, "UTF-8") + iptvAccount + t + "YOUR_SIGN_KEY"));
		String result = HttpClient.getResPostJson(Configuration.getServerUrl()
				+ "goodsCardService/geUserCardRecord", JSONUtil.writeMapSJSON(reqMap));
		@SuppressWarnings("unchecked")
		Map<String, Object> res = objectMapper.readValue(result, Map.class);
		return res;
	}

	/**
	 * 用户服务 标准影片查询码领取列表
	 */
	public Map<String, Object> geUserLookCodeRecord(String userPhone, String iptvAccount, String pageNum,
			String pageSize) throws Exception {
		Map<String, String> reqMap = new HashMap<String, String>();
		String t = TimeHelper.getCurrentTime();
		reqMap.put("userPhone", userPhone);
		reqMap.put("iptvAccount", iptvAccount);
		reqMap.put("pageNum", pageNum);
		reqMap.put("pageSize", pageSize);
		reqMap.put("t", t);
		// Builds the same body and signature as geUserCardRecord; only the path
		// system/geUserLookCodeRecord differs.
		reqMap.put("m",
				Md5Utils.MD5(URLEncoder.encode(userPhone, "UTF-8") + iptvAccount + t + "YOUR_SIGN_KEY"));
		String result = HttpClient.getResPostJson(
				Configuration.getServerUrl() + "system/geUserLookCodeRecord", JSONUtil.writeMapSJSON(reqMap));
		@SuppressWarnings("unchecked")
		Map<String, Object> res = objectMapper.readValue(result, Map.class);
		return res;
	}

	/**
	 * 用户服务 实体兑换券列表
	 * 
	 * @param userPhone 手机号
	 * @param iptvAccount IPTV账号
	 * @param pageNum 哪页
	 * @param pageSize 每页条数
	 */
	public Map<String, Object> geUserEntityRecord(String userPhone, String iptvAccount, String pageNum, String pageSize)
			throws Exception {
		Map<String, String> reqMap = new HashMap<String, String>();
		String t = TimeHelper.getCurrentTime();
		reqMap.put("userPhone", userPhone);
		reqMap.put("iptvAccount", iptvAccount);
		reqMap.put("pageNum", pageNum);
		reqMap.put("pageSize", pageSize);
		reqMap.put("t", t);
		// Again the same body and signature as geUserCardRecord, posted this time to
		// system/geUserEntityRecord.
		reqMap.put("m",
				Md5Utils.MD5(URLEncoder.encode(userPhone, "UTF-8") + iptvAccount + t + "YOUR_SIGN_KEY"));
		String result = HttpClient.getResPostJson(
				Configuration.getServerUrl() + "system/geUserEntityRecord", JSONUtil.writeMapSJSON(reqMap));
		@SuppressWarnings("unchecked")
		Map<String, Object> res = objectMapper.readValue(result, Map.class);
		return res;
	}

	/**
	 * 用户服务 获取IPTV账号
	 * 
	 * @param userPhone 手机号
	 */
	public Map<String, Object> getIptvAccount(String userPhone) throws Exception {
		Map<String, String> reqMap = new HashMap<String, String>();
		String t = TimeHelper.getCurrentTime();
		reqMap.put("userPhone", userPhone);
		reqMap.put("t", t);
		// Signed like userLogin, as the MD5 of userPhone, t and the key, but without a message
		// field.
		reqMap.put("m", Md5Utils.MD5(userPhone + t + "YOUR_SIGN_KEY"));
		String result = HttpClient.getResPostJson(
				Configuration.getServerUrl() + "user/getIptvAccount", JSONUtil.writeMapSJSON(reqMap));
		@SuppressWarnings("unchecked")
		Map<String, Object> res = objectMapper.readValue(result, Map.class);
		return res;
	}

	/**
	 * 用户服务 书签列表
	 * 
	 * @param pageNum 页
	 * @param pageSize 每页条数
	 * @param userId 设备号
	 * @param userPhone 手机号
	 * @param userGroupId 用户组
	 */
	public Map<String, Object> getBookMarks(String pageNum, String pageSize, String userId, String userPhone,
			String userGroupId) throws Exception {
		// Sends, unsigned, the same five keys as the paged getCollection, posted to
		// userRecord/getBookMarks.
		Map<String, String> reqMap = new HashMap<String, String>();
		reqMap.put("pageNum", pageNum);
		reqMap.put("pageSize", pageSize);
		reqMap.put("userId", userId);
		reqMap.put("userPhone", userPhone);
		reqMap.put("userGroupId", userGroupId);
		String result = HttpClient.getResPostJson(
				Configuration.getServerUrl() + "userRecord/getBookMarks", JSONUtil.writeMapSJSON(reqMap));
		@SuppressWarnings("unchecked")
		Map<String, Object> res = objectMapper.readValue(result, Map.class);
		return res;
	}

	/**
	 * 用户服务 删除书签
	 * 
	 * @param userId 设备号
	 * @param movieBookMarkId 书签id，多个以逗号分隔
	 * @param deleteType 删除类型 "1" 全部删除 "0" 删除所选
	 * @param userGroupId 用户组
	 */
	public Map<String, Object> deleteBookMark(String userId, String movieBookMarkId, String deleteType,
			String userGroupId) throws Exception {
		// movieBookMarkId goes out as one string, so several ids must already be joined by commas
		// before the call; no signature is attached to this delete.
		Map<String, String> reqMap = new HashMap<String, String>();
		reqMap.put("userId", userId);
		reqMap.put("movieBookMarkId", movieBookMarkId);
		reqMap.put("deleteType", deleteType);
		reqMap.put("userGroupId", userGroupId);
		String result = HttpClient.getResPostJson(
				Configuration.getServerUrl() + "userRecord/deleteUserBookMark", JSONUtil.writeMapSJSON(reqMap));
		@SuppressWarnings("unchecked")
		Map<String, Object> res = objectMapper.readValue(result, Map.class);
		return res;
	}

	/**
	 * 用户服务 删除收藏
	 * 
	 * @param userId 设备号
	 * @param movieCollectionId 收藏id，多个以逗号分隔
	 * @param deleteType 删除类型 "1" 全部删除 "0" 删除所选
	 * @param userGroupId 用户组
	 */
	public Map<String, Object> deleteCollection(String userId, String movieCollectionId, String deleteType,
			String userGroupId) throws Exception {
		// Same shape as deleteBookMark, with movieCollectionId in place of movieBookMarkId and the
		// path deleteUserCollection.
		Map<String, String> reqMap = new HashMap<String, String>();
		reqMap.put("userId", userId);
		reqMap.put("movieCollectionId", movieCollectionId);
		reqMap.put("deleteType", deleteType);
		reqMap.put("userGroupId", userGroupId);
		String result = HttpClient.getResPostJson(
				Configuration.getServerUrl() + "userRecord/deleteUserCollection", JSONUtil.writeMapSJSON(reqMap));
		@SuppressWarnings("unchecked")
		Map<String, Object> res = objectMapper.readValue(result, Map.class);
		return res;
	}

	/**
	 * 用户服务 积分记录
	 * 
	 * @param pageNum 页
	 * @param pageSize 每页条数
	 * @param userPhone 手机号
	 * @param userId 设备号
	 * @param userGroupId 用户组
	 */
	public Map<String, Object> getUserIntegral(String pageNum, String pageSize, String userPhone, String userId,
			String userGroupId) throws Exception {
		// Same keys as getBookMarks; putting userPhone before userId has no effect, because
		// insertion order into a HashMap does not change which keys are sent.
		Map<String, String> reqMap = new HashMap<String, String>();
		reqMap.put("pageNum", pageNum);
		reqMap.put("pageSize", pageSize);
		reqMap.put("userPhone", userPhone);
		reqMap.put("userId", userId);
		reqMap.put("userGroupId", userGroupId);
		String result = HttpClient.getResPostJson(
				Configuration.getServerUrl() + "integralService/getUserIntegral", JSONUtil.writeMapSJSON(reqMap));
		@SuppressWarnings("unchecked")
		Map<String, Object> res = objectMapper.readValue(result, Map.class);
		return res;
	}

	/**
	 * 用户服务 我的订购
	 * 
	 * @param userId 设备号
	 * @param iptvAccount IPTV帐号
	 * @param userGroupId 用户组
	 */
	public Map<String, Object> getUserOrderList(String userId, String iptvAccount, String userGroupId)
			throws Exception {
		// Sends userId, iptvAccount and userGroupId unsigned to userOrder/getUserOrderList and
		// returns the parsed reply as it is.
		Map<String, String> reqMap = new HashMap<String, String>();
		reqMap.put("userId", userId);
		reqMap.put("iptvAccount", iptvAccount);
		reqMap.put("userGroupId", userGroupId);
		String result = HttpClient.getResPostJson(
				Configuration.getServerUrl() + "userOrder/getUserOrderList", JSONUtil.writeMapSJSON(reqMap));
		@SuppressWarnings("unchecked")
		Map<String, Object> res = objectMapper.readValue(result, Map.class);
		return res;
	}
}
