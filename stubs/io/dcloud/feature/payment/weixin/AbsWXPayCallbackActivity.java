/*
 * Stand-in for the app runtime's WeChat pay callback (a billing service, not rebuilt here): it
 * takes the callback intent, answers unpaid unless a test has said otherwise, and finishes.
 */
package io.dcloud.feature.payment.weixin;

import android.app.Activity;
import android.os.Bundle;

public class AbsWXPayCallbackActivity extends Activity {
    private static boolean paid;

    /**
     * For tests only: what the next pay callbacks answer.
     */
    public static void setPaidForTest(boolean isPaid) {
        paid = isPaid;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setResult(paid ? RESULT_OK : RESULT_CANCELED, getIntent());
        finish();
    }
}
