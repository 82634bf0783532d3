/*
 * Stand-in for the billing SDK's payment page (com.dangbei.dangbeipaysdknew.DangBeiPayActivity),
 * which com.platform.sdk.DangbeiSDK.pay starts for result. It shows nothing and answers at once:
 * unpaid (back = -1, a failure) with Out_trade_no = the "order" extra, unless a test has called
 * answerPaidForTest(true); then it answers paid (back = 1) and, like the payment platform, tells
 * the game service stand-in that the order is paid.
 */
package com.dangbei.dangbeipaysdknew;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import stubs.ServiceStandIn;

public class DangBeiPayActivity extends Activity {

    private static volatile boolean sPaid = false;

    /** For tests only: makes the following payments answer paid (true) or unpaid (false). */
    public static void answerPaidForTest(boolean paid) {
        sPaid = paid;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        String order = getIntent().getStringExtra("order");
        boolean paid = sPaid;
        if (paid) {
            ServiceStandIn.payOrder(order);
        }
        Intent result = new Intent();
        result.putExtra("back", paid ? 1 : -1);
        result.putExtra("Out_trade_no", order);
        setResult(RESULT_OK, result);
        finish();
    }
}
