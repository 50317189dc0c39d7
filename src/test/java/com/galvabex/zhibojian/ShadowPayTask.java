package com.galvabex.zhibojian;

import com.alipay.sdk.app.PayTask;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;
import org.robolectric.util.reflector.Direct;
import org.robolectric.util.reflector.ForType;

import java.util.HashMap;
import java.util.Map;

import static org.robolectric.util.reflector.Reflector.reflector;

/** Test code only (robolectric.properties): within pay, Alipay pays as its service would: it reports the order to the backend and answers "9000". */
@Implements(PayTask.class)
public class ShadowPayTask {
    private static volatile boolean paying;

    /** Runs the taps that pay (and the waits for their answer) with Alipay paying. */
    public static void pay(Runnable taps) {
        paying = true;
        try {
            taps.run();
        } finally {
            paying = false;
        }
    }

    @RealObject
    private PayTask real;

    @Implementation
    protected Map<String, String> payV2(String orderInfo, boolean showLoading) {
        if (!paying) return reflector(Unpaid.class, real).payV2(orderInfo, showLoading);
        AppTest.paid(orderInfo);
        Map<String, String> map = new HashMap<>();
        map.put("resultStatus", "9000");
        map.put("result", orderInfo);
        return map;
    }

    @ForType(PayTask.class)
    interface Unpaid {
        @Direct
        Map<String, String> payV2(String orderInfo, boolean showLoading);
    }
}
