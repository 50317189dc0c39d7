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

/** Test code only (robolectric.properties): while paying is set, Alipay pays as its service would: it reports the order to the backend and answers "9000". */
@Implements(PayTask.class)
public class ShadowPayTask {
    public static volatile boolean paying;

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
