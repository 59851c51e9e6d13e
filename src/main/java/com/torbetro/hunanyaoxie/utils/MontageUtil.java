package com.torbetro.hunanyaoxie.utils;

import java.util.Map;
import java.util.TreeMap;

/**
 * The text that the request sign is computed from.
 */
public class MontageUtil {

    /**
     * Entries sorted by key, each "key=value" (String.valueOf(value)), joined by "&". The stand-in
     * server checks the sign with the same rule.
     */
    public static String maptToStr(Map<String, ?> map) {
        StringBuilder sb = new StringBuilder();
        for (Map.Entry<String, ?> entry : new TreeMap<String, Object>(map).entrySet()) {
            if (sb.length() > 0) {
                sb.append('&');
            }
            sb.append(entry.getKey()).append('=').append(String.valueOf(entry.getValue()));
        }
        return sb.toString();
    }
}
