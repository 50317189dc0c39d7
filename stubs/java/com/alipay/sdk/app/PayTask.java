// Stand-in for this project of the Alipay SDK's PayTask (billing): no payment service is reachable, so
// payV2 answers unpaid (resultStatus "6001", the user cancelled). Only test code may set testPaid; then
// it acts as a payment service that tells the merchant's server: if the system property
// "zhibojian.pay.notify" names a URL, the order string is POSTed there (the server marks that order
// paid), and it answers "9000" (paid), or "6002" if that notice could not be delivered.
package com.alipay.sdk.app;

import android.app.Activity;

import java.io.IOException;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.Map;

public class PayTask {
    /** Test code only: true makes payV2 pay. The app never sets it. */
    public static volatile boolean testPaid = false;

    public PayTask(Activity activity) {
    }

    public Map<String, String> payV2(String orderInfo, boolean showLoading) {
        if (!testPaid) {
            return answer("6001", "用户取消", "");
        }
        String notifyUrl = System.getProperty("zhibojian.pay.notify");
        if (notifyUrl != null) {
            try {
                notifyServer(notifyUrl, orderInfo);
            } catch (IOException e) {
                return answer("6002", "网络连接出错", "");
            }
        }
        return answer("9000", "", orderInfo);
    }

    private static void notifyServer(String notifyUrl, String orderInfo) throws IOException {
        HttpURLConnection connection = (HttpURLConnection) new URL(notifyUrl).openConnection();
        try {
            connection.setRequestMethod("POST");
            connection.setDoOutput(true);
            connection.setRequestProperty("Content-Type", "text/plain; charset=utf-8");
            OutputStream out = connection.getOutputStream();
            out.write(orderInfo.getBytes(StandardCharsets.UTF_8));
            out.close();
            int code = connection.getResponseCode();
            if (code / 100 != 2) {
                throw new IOException("HTTP " + code);
            }
        } finally {
            connection.disconnect();
        }
    }

    private static Map<String, String> answer(String resultStatus, String memo, String result) {
        Map<String, String> map = new HashMap<>();
        map.put("resultStatus", resultStatus);
        map.put("memo", memo);
        map.put("result", result);
        return map;
    }
}
