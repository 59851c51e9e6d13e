/*
 * Parses a two-level JSON object with Gson into nested LinkedHashMaps whose leaves are
 * CheckInBean, keeping key order; any parse exception gives null.
 */
package com.torbetro.hunanyaoxie.utils;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.torbetro.hunanyaoxie.bean.CheckInBean;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * JSON 转 Map。
 */
public class JsonMapUtils {

    /**
     * 两层 JSON 对象转 Map，如打卡记录 {"2019-05-01":{"am":{...},"pm":{...}}}，保持原顺序。
     * 不是这种格式时返回 null。
     */
    public static Map<String, Map<String, CheckInBean>> getMapSecond(String json) {
        try {
            // The anonymous TypeToken subclass carries the full generic type, so Gson builds
            // LinkedHashMaps with CheckInBean values and not generic maps.
            return new Gson().fromJson(json, new TypeToken<LinkedHashMap<String, LinkedHashMap<String, CheckInBean>>>() {
            }.getType());
        } catch (Exception e) {
            return null;
        }
    }
}
