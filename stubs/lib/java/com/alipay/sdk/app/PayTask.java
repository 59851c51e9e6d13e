/*
 * Stand-in for the Alipay SDK's com.alipay.sdk.app.PayTask (not served by any registry). Written for this app from
 * its callers. There is no Alipay here, so every payment ends unpaid, as when the user cancels: resultStatus
 * "6001". pay() answers in the SDK's string form "resultStatus={6001};memo={用户中途取消};result={}", payV2() with a
 * map of the same three keys.
 */
package com.alipay.sdk.app;

import android.app.Activity;

import java.util.HashMap;
import java.util.Map;

public class PayTask {
    private static final String STATUS = "6001";
    private static final String MEMO = "用户中途取消";

    public PayTask(Activity activity) {
    }

    public String pay(String orderInfo, boolean showPayLoading) {
        return "resultStatus={" + STATUS + "};memo={" + MEMO + "};result={}";
    }

    public Map<String, String> payV2(String orderInfo, boolean showPayLoading) {
        Map<String, String> result = new HashMap<>();
        result.put("resultStatus", STATUS);
        result.put("memo", MEMO);
        result.put("result", "");
        return result;
    }
}
