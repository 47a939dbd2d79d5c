/*
 * Fetches topic lists and topic details by posting JSON to the configured server and parsing the
 * reply into a Map through the inherited objectMapper. Neither method keeps state.
 */
package com.cyvotix.client;

import com.cyvotix.http.HttpClient;
import com.cyvotix.utils.Configuration;
import com.cyvotix.utils.JSONUtil;

import java.util.HashMap;
import java.util.Map;

public class SubjectClient extends BaseClient {

	/**
	 * 获取专题列表
	 * 
	 * @param pageNum
	 *            当前页数
	 * @param pageSize
	 *            专题个数
	 * @param userId
	 *            用户ID
	 * @return 专题信息
	 * @throws Exception
	 *             异常
	 */
	public Map<String, Object> getSubjectList(int pageNum, int pageSize, String userId) throws Exception {
		// The map is typed Map<String, Object>, so pageNum and pageSize stay Integer values
		// instead of text. For this reason it goes through writeMapJSON rather than the
		// writeMapSJSON used for string-only maps.
		Map<String, Object> reqMap = new HashMap<>();
		reqMap.put("pageNum", pageNum);
		reqMap.put("pageSize", pageSize);
		reqMap.put("userId", userId);
		String result = HttpClient.getResPostJson(Configuration.getServerUrl() + "subjectService/getSubjectList",
				JSONUtil.writeMapJSON(reqMap));
		Map<String, Object> res = objectMapper.readValue(result, Map.class);
		return res;
	}

	/**
	 * 获取专题详情
	 * 
	 * @param subjectId
	 *            专题ID
	 * @param userId
	 *            用户ID
	 * @return 专题信息
	 * @throws Exception
	 *             异常
	 */
	public Map<String, Object> getSubjectInfo(String subjectId, String userId) throws Exception {
		// Uses the same Object-typed map and writeMapJSON as getSubjectList, even though both
		// values here are strings.
		Map<String, Object> reqMap = new HashMap<>();
		reqMap.put("subjectId", subjectId);
		reqMap.put("userId", userId);
		String result = HttpClient.getResPostJson(Configuration.getServerUrl() + "subjectService/getSubjectInfo",
				JSONUtil.writeMapJSON(reqMap));
		Map<String, Object> res = objectMapper.readValue(result, Map.class);
		return res;
	}

}
