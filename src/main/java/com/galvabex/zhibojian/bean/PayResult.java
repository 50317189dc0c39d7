package com.galvabex.zhibojian.bean;

import java.util.Map;

/**
 * The result map of PayTask.payV2; resultStatus "9000" means paid.
 */
public class PayResult {
    public String resultStatus;
    public String result;
    public String memo;

    public PayResult(Map<String, String> rawResult) {
        resultStatus = rawResult.get("resultStatus");
        result = rawResult.get("result");
        memo = rawResult.get("memo");
    }
}
