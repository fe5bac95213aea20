/*
 * Stand-in for the Alipay SDK (not served; a payment service is not rebuilt): every payment
 * answers unpaid (status 6001, cancelled by the user) unless a test has called
 * setPaidForTest(true), which makes it answer paid (status 9000).
 */
package com.alipay.sdk.app;

import android.app.Activity;

public class PayTask {

    private static boolean paidForTest;

    public PayTask(Activity activity) {
    }

    /** For tests only: makes the next payments answer paid (true) or unpaid (false). */
    public static void setPaidForTest(boolean paid) {
        paidForTest = paid;
    }

    /** Answers in Alipay's form "resultStatus={..};memo={..};result={..}". */
    public String pay(String orderInfo, boolean showLoading) {
        if (paidForTest) {
            return "resultStatus={9000};memo={};result={}";
        }
        return "resultStatus={6001};memo={用户中途取消};result={}";
    }
}
