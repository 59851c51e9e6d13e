package com.torbetro.hunanyaoxie.http;

import android.content.Context;

import com.torbetro.hunanyaoxie.utils.HttpServiceBaseUtils;

import java.util.Map;

/**
 * The "data" field of the newer screens' requests: the same signed payload as the older ones.
 */
public class SendData {

    /**
     * Adds u_id, appid, sign and token to the caller's map (see HttpServiceBaseUtils.getSendData).
     */
    @SuppressWarnings("unchecked")
    public static String getSendData(Map<String, ?> map, Context context) {
        return new HttpServiceBaseUtils(context).getSendData((Map<String, Object>) map);
    }
}
