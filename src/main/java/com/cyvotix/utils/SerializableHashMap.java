package com.cyvotix.utils;

import java.io.Serializable;
import java.util.Map;

/**
 * 可序列化的 Map 包装，用于通过 Intent/Bundle 传递商品信息
 */
public class SerializableHashMap implements Serializable {

    private static final long serialVersionUID = 1L;

    private Map<String, Object> map;

    public Map<String, Object> getMap() {
        return map;
    }

    public void setMap(Map<String, Object> map) {
        this.map = map;
    }
}
