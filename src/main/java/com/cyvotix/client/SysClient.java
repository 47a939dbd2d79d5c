package com.cyvotix.client;

import com.cyvotix.http.HttpClient;
import com.cyvotix.utils.Configuration;
import com.cyvotix.utils.JSONUtil;

import java.util.HashMap;
import java.util.Map;

public class SysClient extends BaseClient {

	/**
	 * 获取客户端升级信息
	 * 
	 * @return 客户的升级信息
	 * @throws Exception
	 *             异常信息
	 */
	public Map<String, Object> getClientInfo() throws Exception {
		Map<String, String> req = new HashMap<>();
		req.put("clientType", "1");
		String result = HttpClient.getResPostJson(Configuration.getServerUrl() + "client/getClient",
				JSONUtil.writeMapSJSON(req));
		Map<String, Object> res = objectMapper.readValue(result, Map.class);
		return res;
	}

	/**
	 * 获取栏目信息
	 * 
	 * @return 栏目信息
	 */
	public Map<String, Object> getSysClass(String userId) throws Exception {
		Map<String, String> reqMap = new HashMap<>();
		reqMap.put("userId", userId);
		String result = HttpClient.getResPostJson(Configuration.getServerUrl() + "system/getSysClass",
                JSONUtil.writeMapSJSON(reqMap));
		Map<String, Object> res = objectMapper.readValue(result, Map.class);
		return res;
	}
	
	/**
	 * 获取首页展示
	 * @param userId 用户ID
	 * @return 首页展示内容
	 * @throws Exception 异常信息
	 */
	public Map<String, Object> getIndexInfo(String userId) throws Exception {
		Map<String, String> reqMap = new HashMap<>();
		reqMap.put("userId", userId);
		reqMap.put("clientType", "1");
		String result = HttpClient.getResPostJson(Configuration.getServerUrl() + "index/getIndexInfoNew",
                JSONUtil.writeMapSJSON(reqMap));
		Map<String, Object> res = objectMapper.readValue(result, Map.class);
		return res;
	}
	
	/**
	 * 获取子栏目信息
	 * 
	 * @param columnId
	 *            栏目ID
	 * @return 子栏目信息
	 */
	public Map<String, Object> getVodChildColumn(String columnId) throws Exception {
		Map<String, String> reqMap = new HashMap<>();
		reqMap.put("columnId", columnId);
		String result = HttpClient.getResPostJson(Configuration.getServerUrl() + "system/getVodChildColumn",
                JSONUtil.writeMapSJSON(reqMap));
		Map<String, Object> res = objectMapper.readValue(result, Map.class);
		return res;
	}
	
	/**
	 * 播放记录
	 * 
	 * @param userId
	 *            用户Id
	 * @param clientType
	 *            客户端类型
	 * @param networkType
	 *            网络类型
	 * @param movieType
	 *            电影类型
	 * @param movieId
	 *            电影Id
	 * @param movieName
	 *            电影名称
	 * @param startTime
	 *            开始时间
	 * @param times
	 *            次数
	 * @return 提交结果
	 * @throws Exception
	 */
	public Map<String, Object> logCommit(String userId, String clientType, String networkType, String movieType,
			String movieId, String movieName, String startTime, String times) throws Exception {
		Map<String, String> reqMap = new HashMap<>();
		reqMap.put("userId", userId);
		reqMap.put("clientType", clientType);
		reqMap.put("networkType", networkType);
		reqMap.put("movieType", movieType);
		reqMap.put("movieId", movieId);
		reqMap.put("movieName", movieName);
		reqMap.put("startTime", startTime);
		reqMap.put("times", times);
		String result = HttpClient.getResPostJson(Configuration.getServerUrl() + "system/logCommit",
                JSONUtil.writeMapSJSON(reqMap));
		Map<String, Object> res = objectMapper.readValue(result, Map.class);
		return res;
	}

	/**
	 * 校验审核用户
	 * 
	 * @param userId
	 *            用户Id
	 * @param userPhone
	 *            用户手机
	 * @return 校验结果
	 * @throws Exception 异常
	 */
	public Map<String, Object> checkAuditUser(String userId, String userPhone) throws Exception {
		Map<String, String> reqMap = new HashMap<>();
		reqMap.put("userId", userId);
		reqMap.put("userPhone", userPhone);
		String result = HttpClient.getResPostJson(Configuration.getServerUrl() + "system/checkAuditUser",
                JSONUtil.writeMapSJSON(reqMap));
		Map<String, Object> res = objectMapper.readValue(result, Map.class);
		return res;
	}

	/**
	 * 获取免费试看档位
	 * 
	 * @param userId
	 *            用户Id
	 * @param userPhone
	 *            用户手机
	 * @param iptvAccount
	 *            iptv通行证
	 * @return 免费试看档位信息
	 * @throws Exception 异常
	 */
	public Map<String, Object> getFreeLook(String userId, String userPhone, String iptvAccount) throws Exception {
		Map<String, String> reqMap = new HashMap<>();
		reqMap.put("userId", userId);
		reqMap.put("userPhone", userPhone);
		reqMap.put("iptvAccount", iptvAccount);
		String result = HttpClient.getResPostJson(Configuration.getServerUrl() + "system/getFreeLookSeting",
                JSONUtil.writeMapSJSON(reqMap));
		Map<String, Object> res = objectMapper.readValue(result, Map.class);
		return res;
	}
	
	
	/**
	 * 免费订购电影
	 * 
	 * @param userId
	 *            用户Id
	 * @param userPhone
	 *            用户手机
	 * @param iptvAccount
	 *            iptv通行证
	 * @return 免费试看档位信息
	 * @throws Exception 异常
	 */
	public Map<String, Object> getFreeOrderLook(String userId, String userPhone, String iptvAccount) throws Exception {
		Map<String, String> reqMap = new HashMap<>();
		reqMap.put("userId", userId);
		reqMap.put("userPhone", userPhone);
		reqMap.put("iptvAccount", iptvAccount);
		String result = HttpClient.getResPostJson(Configuration.getServerUrl() + "system/getFreeOrderLookSeting",
                JSONUtil.writeMapSJSON(reqMap));
		Map<String, Object> res = objectMapper.readValue(result, Map.class);
		return res;
	}

	/**
	 * 发送用户使用日志
	 * 
	 * @param userId
	 *            用户ID
	 * @param clientVer
	 *            客户端版本
	 * @param mobileOs
	 *            手机系统
	 * @param osVersion
	 *            系统版本
	 * @param networkType
	 *            网络类型
	 * @param channelId
	 *            渠道ID
	 * @return 响应结果
	 * @throws Exception
	 *             异常
	 */
	public Map<String, Object> addClientUseLog(String userId, String clientVer, String mobileOs, String osVersion,
			String networkType, String channelId) throws Exception {
		
		Map<String, String> reqMap = new HashMap<>();
		reqMap.put("userId", userId);
		reqMap.put("clientType", "1");
		reqMap.put("clientVersion", clientVer);
		reqMap.put("mobileOs", mobileOs);
		reqMap.put("osVersion", osVersion);
		reqMap.put("networkType", networkType);
		reqMap.put("channelId", channelId);
		String result = HttpClient.getResPostJson(Configuration.getServerUrl() + "client/clientUse",
                JSONUtil.writeMapSJSON(reqMap));
		Map<String, Object> res = objectMapper.readValue(result, Map.class);
		return res;
	}
	
	/**
	 * 获取帮助
	 * 
	 * @param userId
	 *            用户ID
	 * @return 响应结果
	 * @throws Exception
	 *             异常
	 */
	public Map<String, Object> getHelpClass(String userId) throws Exception {
		Map<String, String> reqMap = new HashMap<>();
		reqMap.put("userId", userId);
		String result = HttpClient.getResPostJson(Configuration.getServerUrl() + "system/getHelpClass",
				JSONUtil.writeMapSJSON(reqMap));
		Map<String, Object> res = objectMapper.readValue(result, Map.class);
		return res;
	}
	
	/**
	 * 获取帮助
	 * 
	 * @param userId
	 *            用户ID
	 * @return 响应结果
	 * @throws Exception
	 *             异常
	 */
	public Map<String, Object> getHelpDefault(String userId) throws Exception {
		Map<String, String> reqMap = new HashMap<>();
		reqMap.put("userId", userId);
		String result = HttpClient.getResPostJson(Configuration.getServerUrl() + "system/getHelpDefault",
				JSONUtil.writeMapSJSON(reqMap));
		Map<String, Object> res = objectMapper.readValue(result, Map.class);
		return res;
	}
	
	/**
	 * 获取帮助
	 * 
	 * @param pageNum
	 *            页数
	 * @param pageSize
	 *            每页数据条数
	 * @param classId
	 *            类别ID
	 * @return 响应结果
	 * @throws Exception
	 *             异常
	 */
	public Map<String, Object> getHelpListByClassId(String pageNum, String pageSize, String classId) throws Exception {
		Map<String, String> reqMap = new HashMap<>();
		reqMap.put("classId", classId);
		reqMap.put("pageNum", pageNum);
		reqMap.put("pageSize", pageSize);
		String result = HttpClient.getResPostJson(Configuration.getServerUrl() + "system/getHelpListByClassId",
                JSONUtil.writeMapSJSON(reqMap));
		Map<String, Object> res = objectMapper.readValue(result, Map.class);
		return res;
	}
	
	/**
	 * 获取帮助
	 * 
	 * @param helpId
	 *            帮助ID
	 * @return 响应结果
	 * @throws Exception
	 *             异常
	 */
	public Map<String, Object> getHelpInfotById(String helpId) throws Exception {
		Map<String, String> reqMap = new HashMap<>();
		reqMap.put("helpId", helpId);
		String result = HttpClient.getResPostJson(Configuration.getServerUrl() + "system/getHelpInfotById",
                JSONUtil.writeMapSJSON(reqMap));
		Map<String, Object> res = objectMapper.readValue(result, Map.class);
		return res;
	}
}
