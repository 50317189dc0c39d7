// Stand-in for this project of the Alipay SDK's PayTask (billing): no payment service is reachable, so
// payV2 always answers unpaid (resultStatus "6001", the user cancelled).
package com.alipay.sdk.app;

import android.app.Activity;

import java.util.HashMap;
import java.util.Map;

public class PayTask {
    public PayTask(Activity activity) {
    }

    public Map<String, String> payV2(String orderInfo, boolean showLoading) {
        Map<String, String> map = new HashMap<>();
        map.put("resultStatus", "6001");
        map.put("memo", "用户取消");
        map.put("result", "");
        return map;
    }
}
