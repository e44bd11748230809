/*
 * Stand-in for the Alipay payment task, a billing service. The real payV2 opens Alipay with the
 * signed order and blocks until the payment ends. Alipay cannot be reached here, so payV2 answers
 * at once that the order was not paid: the result map has Alipay's documented resultStatus "4000"
 * (order payment failed), an empty "result" and a "memo" saying why. Nothing is ever paid.
 */
package com.alipay.sdk.app;

import android.app.Activity;

import java.util.HashMap;
import java.util.Map;

public class PayTask {

    public PayTask(Activity activity) {
    }

    public Map<String, String> payV2(String orderInfo, boolean isShowPayLoading) {
        Map<String, String> result = new HashMap<>();
        result.put("resultStatus", "4000");
        result.put("result", "");
        result.put("memo", "Alipay is not available here; the order was not paid");
        return result;
    }
}
