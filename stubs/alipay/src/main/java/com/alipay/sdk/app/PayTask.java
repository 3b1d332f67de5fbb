// Stand-in for the Alipay SDK's PayTask (com.alipay.sdk.app, which no registry serves). Billing is not
// rebuilt: every payment answers unpaid (resultStatus 6001, cancelled by the user). Only a test's own call
// to answerPaidForTest may make it answer paid (9000).
package com.alipay.sdk.app;

import android.app.Activity;

import java.util.HashMap;
import java.util.Map;

public class PayTask {
    private static volatile boolean sPaidForTest;

    public PayTask(Activity activity) {
    }

    /** For tests only: whether the following payments answer paid. */
    public static void answerPaidForTest(boolean paid) {
        sPaidForTest = paid;
    }

    /** Pays the order in orderInfo; answers resultStatus, result and memo. */
    public Map<String, String> payV2(String orderInfo, boolean isShowPayLoading) {
        Map<String, String> answer = new HashMap<>();
        answer.put("resultStatus", sPaidForTest ? "9000" : "6001");
        answer.put("result", "");
        answer.put("memo", sPaidForTest ? "" : "unpaid");
        return answer;
    }
}
