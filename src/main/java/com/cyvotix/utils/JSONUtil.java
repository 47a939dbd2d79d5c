package com.cyvotix.utils;

import com.fasterxml.jackson.core.type.TypeReference;
import com.fasterxml.jackson.databind.ObjectMapper;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * JSON 读写工具(Jackson)。
 * 写: 把请求参数、缓存的列表转成 JSON 文本; 读: 把缓存或推送的 JSON 文本转回 Map / List。
 * 解析失败时不抛异常: 读 Map 返回 null，读 List 返回空列表。
 */
public class JSONUtil {

    private static ObjectMapper objectMapper = new ObjectMapper();

    /**
     * Map<String, String> 转 JSON
     */
    public static String writeMapSJSON(Map<String, String> map) {
        try {
            return objectMapper.writeValueAsString(map);
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    /**
     * Map<String, Object> 转 JSON
     */
    public static String writeMapJSON(Map<String, Object> map) {
        try {
            return objectMapper.writeValueAsString(map);
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    /**
     * List<String> 转 JSON 数组
     */
    public static String writeListJSON(List<String> list) {
        try {
            return objectMapper.writeValueAsString(list);
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    /**
     * List<Map<String, Object>> 转 JSON 数组
     */
    public static String writeListMapJSONObject(List<Map<String, Object>> list) {
        try {
            return objectMapper.writeValueAsString(list);
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    /**
     * JSON 对象转 Map<String, Object>; 文本不是 JSON 对象时返回 null
     */
    public static Map<String, Object> readJsonMapObject(String json) {
        try {
            return objectMapper.readValue(json, new TypeReference<Map<String, Object>>() {
            });
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    /**
     * JSON 数组转 List<String>
     */
    public static List<String> readJsonList(String json) {
        try {
            List<String> list = objectMapper.readValue(json, new TypeReference<List<String>>() {
            });
            return list != null ? list : new ArrayList<String>();
        } catch (Exception e) {
            e.printStackTrace();
            return new ArrayList<String>();
        }
    }

    /**
     * JSON 数组转 List<Map<String, String>> (如直播节目单 billInfo)
     */
    public static List<Map<String, String>> readJsonListMap(String json) {
        try {
            List<Map<String, String>> list = objectMapper.readValue(json,
                    new TypeReference<List<Map<String, String>>>() {
                    });
            return list != null ? list : new ArrayList<Map<String, String>>();
        } catch (Exception e) {
            e.printStackTrace();
            return new ArrayList<Map<String, String>>();
        }
    }

    /**
     * JSON 数组转 List<Map<String, Object>>
     */
    public static List<Map<String, Object>> readJsonListMapObject(String json) {
        try {
            List<Map<String, Object>> list = objectMapper.readValue(json,
                    new TypeReference<List<Map<String, Object>>>() {
                    });
            return list != null ? list : new ArrayList<Map<String, Object>>();
        } catch (Exception e) {
            e.printStackTrace();
            return new ArrayList<Map<String, Object>>();
        }
    }
}
