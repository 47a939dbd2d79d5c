/*
 * Wraps the on-demand video endpoints: paged movie lists, movie detail and recommendations, play
 * logs, favourites, column browsing and filtering, search, likes and series folders. Each method
 * copies its arguments into a request map and posts it as JSON to the configured base URL plus a
 * movie/, userRecord/ or system/ path. It then parses the reply into a map with the shared mapper.
 * Several calls also add a timestamp t and an MD5 value m, computed over a method-specific field
 * sequence that ends with t and a fixed suffix. Changing which fields are concatenated, or their
 * order, changes m.
 */
package com.cyvotix.client;

import com.cyvotix.http.HttpClient;
import com.cyvotix.utils.Configuration;
import com.cyvotix.utils.JSONUtil;
import com.cyvotix.utils.Md5Utils;
import com.cyvotix.utils.TimeHelper;

import java.util.HashMap;
import java.util.Map;

/**
 * There are two getMovieList overloads. The one taking int page arguments posts to
 * movie/getOnlineMovieList, and the one taking String page arguments posts to
 * movie/getColumnMovie, so the argument types select the endpoint.
 */
public class MovieClient extends BaseClient {



    /**
     * 点播接口01
     * @param pageNum
     * @param pageSize
     * @param userId
     * @param userPhone
     * @return
     * @throws Exception
     */
    public Map<String, Object> getOnlineMovieList(  int pageNum ,  int pageSize , String userId , String userPhone ) throws Exception {
        // pageNum and pageSize go in as boxed Integers alongside String fields, and the map is
        // written with writeMapJSON.
        Map reqMap = new HashMap<String, Object>();
        reqMap.put("pageNum", pageNum);
        reqMap.put("pageSize", pageSize);
        reqMap.put("userId", userId);
        reqMap.put("userPhone", userPhone);
        // Any JSON or transport error propagates as an exception rather than as an error map.
        String result = HttpClient.getResPostJson(Configuration.getServerUrl() + "movie/getOnlineMovieList", JSONUtil.writeMapJSON(reqMap));
        // readValue with Map.class yields Jackson's default map, with nested objects as maps,
        // arrays as lists and numbers as Integer, Long or Double.
        Map<String, Object> res = objectMapper.readValue(result, Map.class);
        return res;
    }

    /**
     * 点播接口01: 产品包的影片
     * @param pageNum
     * @param pageSize
     * @param userId
     * @param userPhone
     * @param iptvAccount
     * @param productCode
     * @param columnId
     * @return
     * @throws Exception
     */
    public Map<String, Object> getMovieList(  int pageNum ,  int pageSize , String userId , String userPhone , String iptvAccount , String productCode , String columnId ) throws Exception {
        // Posts to the same movie/getOnlineMovieList endpoint as getOnlineMovieList, but adds
        // iptvAccount, productCode and columnId to the body.
        Map reqMap = new HashMap<String, Object>();
        reqMap.put("pageNum", pageNum);
        reqMap.put("pageSize", pageSize);
        reqMap.put("userId", userId);
        reqMap.put("userPhone", userPhone);
        reqMap.put("iptvAccount", iptvAccount);
        reqMap.put("productCode", productCode);
        reqMap.put("columnId", columnId);
        String result = HttpClient.getResPostJson(Configuration.getServerUrl() + "movie/getOnlineMovieList", JSONUtil.writeMapJSON(reqMap));
        Map<String, Object> res = objectMapper.readValue(result, Map.class);
        return res;
    }

    /**
     * 视频播放详情接口02
     * @param iptvAccount
     * @param userId
     * @param movieId
     * @return
     * @throws Exception
     */
    public Map<String, Object> getMovieInfo( String iptvAccount , String userId , String movieId) throws Exception {
        Map reqMap = new HashMap<String, String>();
        reqMap.put("userId", userId);
        reqMap.put("iptvAccount", iptvAccount);
        reqMap.put("movieId", movieId);
        // The response map is returned whole; any result code must be read from it by the caller.
        String result = HttpClient.getResPostJson(Configuration.getServerUrl() + "movie/movieInfo", JSONUtil.writeMapSJSON(reqMap));
        Map<String, Object> res = objectMapper.readValue(result, Map.class);
        return res;
    }

    /**
     * 视频相关推荐接口03
     * @param iptvAccount
     * @param userId
     * @param movieId
     * @param pageSize
     * @return
     * @throws Exception
     */
    public Map<String, Object> getMovieRecommend( String iptvAccount , String userId , String movieId,String pageSize) throws Exception {
        // pageSize is a String here, unlike the int paging of getOnlineMovieList, and no pageNum
        // is sent.
        Map reqMap = new HashMap<String, String>();
        reqMap.put("userId", userId);
        reqMap.put("iptvAccount", iptvAccount);
        reqMap.put("movieId", movieId);
        reqMap.put("pageSize", pageSize);
        String result = HttpClient.getResPostJson(Configuration.getServerUrl() + "movie/getMovieRecommend", JSONUtil.writeMapSJSON(reqMap));
        Map<String, Object> res = objectMapper.readValue(result, Map.class);
        return res;
    }

    /**
     * 影片播放日志接口04
     * @param userId
     * @param movieId
     * @param iptvAccount
     * @param userPhone
     * @param duration
     * @param movieEpisodesId
     * @param startTime
     * @param endTime
     * @param viewDuration
     * @param openTypes
     * @param networkType
     * @param channelId
     * @return
     * @throws Exception
     */
    public Map<String, Object> addUserMoviePlayLog( String userId , String movieId , String iptvAccount , String userPhone ,String duration , String movieEpisodesId , String startTime , String endTime , String viewDuration , String openTypes , String networkType , String channelId) throws Exception {
        Map reqMap = new HashMap<String, String>();
        // The timestamp is read before the map is filled and reused in the signature, so the t in
        // the body and the t inside m are the same value.
        String t = TimeHelper.getCurrentTime();
        reqMap.put("userPhone", userPhone);
        reqMap.put("userId", userId);
        reqMap.put("iptvAccount", iptvAccount);
        reqMap.put("movieId", movieId);
        reqMap.put("duration", duration);
        reqMap.put("movieEpisodesId", movieEpisodesId);
        reqMap.put("startTime", startTime);
        reqMap.put("endTime", endTime);
        reqMap.put("viewDuration", viewDuration);
        reqMap.put("openTypes", openTypes);
        reqMap.put("networkType", networkType);
        reqMap.put("channelId", channelId);
        reqMap.put("t", t);
        // The signed string is userId, movieId, movieEpisodesId, startTime, endTime, duration,
        // viewDuration, openTypes, networkType, channelId, t and the suffix, concatenated with no
        // separator. iptvAccount and userPhone are sent unsigned. For instance, with all ten
        // fields set to "1" and t set to "T", the MD5 input is 1111111111T followed by the suffix.
        reqMap.put("m", Md5Utils.MD5(userId + movieId + movieEpisodesId + startTime + endTime + duration + viewDuration + openTypes + networkType + channelId + t + "SIGN_SALT_PLACEHOLDER"));
        // The log is posted to userRecord/userMoviePlayInsert, not to a movie/ path.
        String result = HttpClient.getResPostJson(Configuration.getServerUrl() + "userRecord/userMoviePlayInsert", JSONUtil.writeMapSJSON(reqMap));
        Map<String, Object> res = objectMapper.readValue(result, Map.class);
        return res;
    }


    /**
     * 影片收藏接口05
     * @param userId
     * @param movieId
     * @param iptvAccount
     * @param userPhone
     * @param duration
     * @param type
     * @return
     * @throws Exception
     */
    public Map<String, Object> setMovieCollection( String userId , String movieId , String iptvAccount , String userPhone ,String duration , String type  ) throws Exception {
        // type is forwarded unchanged; this method does not interpret it and adds no signature.
        Map reqMap = new HashMap<String, String>();
        reqMap.put("userPhone", userPhone);
        reqMap.put("userId", userId);
        reqMap.put("iptvAccount", iptvAccount);
        reqMap.put("movieId", movieId);
        reqMap.put("duration", duration);
        reqMap.put("type", type);
        String result = HttpClient.getResPostJson(Configuration.getServerUrl() + "userRecord/updateUserCollection", JSONUtil.writeMapSJSON(reqMap));
        Map<String, Object> res = objectMapper.readValue(result, Map.class);
        return res;
    }

    /**
     * 点播栏目下的热点影片接口06
     * @param userId
     * @param userPhone
     * @param columnId
     * @return
     * @throws Exception
     */
    public Map<String, Object> getColumnHotNew( String userId , String userPhone , String columnId ) throws Exception {
        // Three plain string fields, with no paging and no signature, are posted to
        // movie/getColumnHotNew.
        Map reqMap = new HashMap<String, String>();
        reqMap.put("userId", userId);
        reqMap.put("userPhone", userPhone);
        reqMap.put("columnId", columnId);
        String result = HttpClient.getResPostJson(Configuration.getServerUrl() + "movie/getColumnHotNew", JSONUtil.writeMapSJSON(reqMap));
        Map<String, Object> res = objectMapper.readValue(result, Map.class);
        return res;
    }

    /**
     * 精选接口07
     * @param userId
     * @param productCode
     * @param columnId
     * @param pageNum
     * @param pageSize
     * @return
     * @throws Exception
     */
    public Map<String, Object> getSelectList( String userId , String productCode , String columnId , String pageNum , String pageSize ) throws Exception {
        Map reqMap = new HashMap<String, String>();
        String t = TimeHelper.getCurrentTime();
        reqMap.put("userId", userId);
        reqMap.put("productCode", productCode);
        reqMap.put("columnId", columnId);
        reqMap.put("pageNum", pageNum);
        reqMap.put("pageSize", pageSize);
        reqMap.put("t", t);
        // Signs userId, productCode, columnId and t, plus the suffix; pageNum and pageSize are
        // sent but left out of m. With userId u1, productCode p, columnId c7 and t T, the MD5
        // input is u1pc7T followed by the suffix.
        reqMap.put("m", Md5Utils.MD5(userId + productCode + columnId + t + "SIGN_SALT_PLACEHOLDER"));
        String result = HttpClient.getResPostJson(Configuration.getServerUrl() + "movie/movieList", JSONUtil.writeMapSJSON(reqMap));
        Map<String, Object> res = objectMapper.readValue(result, Map.class);
        return res;
    }

    /**
     * 日志上传接口08
     * @param userId
     * @param clientType
     * @param networkType
     * @param movieType
     * @param movieId
     * @param movieName
     * @param startTime
     * @param times
     * @return
     * @throws Exception
     */
    public Map<String, Object> logCommit( String userId , String clientType , String networkType , String movieType , String movieId , String movieName , String startTime , String times) throws Exception {
        // All eight values, including times and startTime, are caller-supplied strings posted
        // unsigned to system/logCommit.
        Map reqMap = new HashMap<String, String>();
        reqMap.put("userId", userId);
        reqMap.put("clientType", clientType);
        reqMap.put("networkType", networkType);
        reqMap.put("movieType", movieType);
        reqMap.put("movieId", movieId);
        reqMap.put("movieName", movieName);
        reqMap.put("startTime", startTime);
        reqMap.put("times", times);
        String result = HttpClient.getResPostJson(Configuration.getServerUrl() + "system/logCommit", JSONUtil.writeMapSJSON(reqMap));
        Map<String, Object> res = objectMapper.readValue(result, Map.class);
        return res;
    }

    /**
     * 获取系列剧集详情09
     * @param userId
     * @param productCode
     * @param columnId
     * @return
     * @throws Exception
     */
    public Map<String, Object> getChildColumnMovieList( String userId , String productCode , String columnId ) throws Exception {
        // t is read once before the fields are filled, so the value put in the map is the one
        // signed below.
        Map reqMap = new HashMap<String, String>();
        String t = TimeHelper.getCurrentTime();
        reqMap.put("userId", userId);
        reqMap.put("productCode", productCode);
        reqMap.put("columnId", columnId);
        reqMap.put("t", t);
        // This uses the same signature recipe as getSelectList (userId, productCode, columnId, t,
        // suffix), so identical inputs at the same t give the same m for both calls.
        reqMap.put("m", Md5Utils.MD5(userId + productCode + columnId + t + "SIGN_SALT_PLACEHOLDER"));
        String result = HttpClient.getResPostJson(Configuration.getServerUrl() + "movie/childColumnMovieList", JSONUtil.writeMapSJSON(reqMap));
        Map<String, Object> res = objectMapper.readValue(result, Map.class);
        return res;
    }

    /**
     * 栏目筛选接口10
     * @param userId
     * @param columnId
     * @param pageNum
     * @param pageSize
     * @param sort
     * @param area
     * @param language
     * @param movieTags
     * @return
     * @throws Exception
     */
    public Map<String, Object> getColumnFilter( String userId , String columnId , String pageNum , String pageSize ,String sort , String area , String language , String movieTags ) throws Exception {
        // The filter values sort, area, language and movieTags pass through unchanged; a null
        // filter is still put into the map as a null value.
        Map reqMap = new HashMap<String, String>();
        reqMap.put("userId", userId);
        reqMap.put("columnId", columnId);
        reqMap.put("pageNum", pageNum);
        reqMap.put("pageSize", pageSize);
        reqMap.put("sort", sort);
        reqMap.put("area", area);
        reqMap.put("language", language);
        reqMap.put("movieTags", movieTags);
        String result = HttpClient.getResPostJson(Configuration.getServerUrl() + "movie/getColumnFilter", JSONUtil.writeMapSJSON(reqMap));
        Map<String, Object> res = objectMapper.readValue(result, Map.class);
        return res;
    }




    /**
     * 根据影片名字搜索影片请求接口11
     * @param pageNum
     * @param pageSize
     * @param iptvAccount
     * @param userId
     * @param movieName
     * @return
     * @throws Exception
     */
    public Map<String, Object> searchMovieList(  int pageNum ,  int pageSize , String iptvAccount , String userId, String movieName ) throws Exception {
        // movieName goes in exactly as passed, alongside int paging fields, and the map uses
        // writeMapJSON like the other int-paged lists.
        Map reqMap = new HashMap<String, Object>();
        reqMap.put("pageNum", pageNum);
        reqMap.put("pageSize", pageSize);
        reqMap.put("userId", userId);
        reqMap.put("iptvAccount", iptvAccount);
        reqMap.put("movieName", movieName);
        // The search goes to movie/movieListByMovieName with paging and no signature.
        String result = HttpClient.getResPostJson(Configuration.getServerUrl() + "movie/movieListByMovieName", JSONUtil.writeMapJSON(reqMap));
        Map<String, Object> res = objectMapper.readValue(result, Map.class);
        return res;
    }


    /**
     * 点赞接口请求接口12
     * @param userId
     * @param movieId
     * @param actType
     * @return
     * @throws Exception
     */
    public Map<String, Object> moviePraiseCNT(  String userId ,  String movieId , String actType ) throws Exception {
        // actType is forwarded unchanged with userId and movieId; no signature is added to this
        // call.
        Map reqMap = new HashMap<String, Object>();
        reqMap.put("userId", userId);
        reqMap.put("movieId", movieId);
        reqMap.put("actType", actType);
        String result = HttpClient.getResPostJson(Configuration.getServerUrl() + "movie/moviePraiseCNT", JSONUtil.writeMapJSON(reqMap));
        Map<String, Object> res = objectMapper.readValue(result, Map.class);
        return res;
    }


    /**
     * 获取点播文件夹下剧集影片列表接口13
     * @param userId
     * @param columnId
     * @return
     * @throws Exception
     */
    public Map<String, Object> getMovieListSecondLevel(  String userId , String columnId  ) throws Exception {
        Map reqMap = new HashMap<String, String>();
        String t = TimeHelper.getCurrentTime();
        reqMap.put("userId", userId);
        reqMap.put("columnId", columnId);
        reqMap.put("t", t);
        // The signature covers only userId, columnId and t, plus the suffix. For example, userId
        // u1, columnId c7 and t T give u1c7T followed by the suffix. getChildColumn builds an
        // identical m from the same inputs.
        reqMap.put("m", Md5Utils.MD5(userId +  columnId + t + "SIGN_SALT_PLACEHOLDER"));
        String result = HttpClient.getResPostJson(Configuration.getServerUrl() + "movie/movieListSecondLevel", JSONUtil.writeMapSJSON(reqMap));
        Map<String, Object> res = objectMapper.readValue(result, Map.class);
        return res;
    }

    /**
     * 点播文件夹入口接口14
     * @param userId
     * @param columnId
     * @return
     * @throws Exception
     */
    public Map<String, Object> getChildColumn(  String userId , String columnId  ) throws Exception {
        Map reqMap = new HashMap<String, String>();
        String t = TimeHelper.getCurrentTime();
        reqMap.put("userId", userId);
        reqMap.put("columnId", columnId);
        reqMap.put("t", t);
        reqMap.put("m", Md5Utils.MD5(userId +  columnId + t + "SIGN_SALT_PLACEHOLDER"));
        // Same body and signature as getMovieListSecondLevel, but sent to system/getChildColumn
        // instead of a movie/ path.
        String result = HttpClient.getResPostJson(Configuration.getServerUrl() + "system/getChildColumn", JSONUtil.writeMapSJSON(reqMap));
        Map<String, Object> res = objectMapper.readValue(result, Map.class);
        return res;
    }

    /**
     * 栏目列表（非层级类）接口15
     * @param userId
     * @param columnId
     * @param pageNum
     * @param pageSize
     * @return
     * @throws Exception
     */
    public Map<String, Object> getMovieList(  String userId , String columnId , String pageNum , String pageSize  ) throws Exception {
        // This overload takes page values as Strings and posts them unsigned to
        // movie/getColumnMovie, separately from the int-based getMovieList.
        Map reqMap = new HashMap<String, String>();
        reqMap.put("userId", userId);
        reqMap.put("columnId", columnId);
        reqMap.put("pageNum", pageNum);
        reqMap.put("pageSize", pageSize);
        String result = HttpClient.getResPostJson(Configuration.getServerUrl() + "movie/getColumnMovie", JSONUtil.writeMapSJSON(reqMap));
        Map<String, Object> res = objectMapper.readValue(result, Map.class);
        return res;
    }


}
