// Plain stand-in for the Sand cashier SDK (com.pay.paytypelibrary): it takes the order and pays nothing.
package com.pay.paytypelibrary;

import android.app.Activity;
import android.util.Log;
import org.json.JSONObject;

public final class PayUtil {
    private PayUtil() {}

    /** Logs the order and returns without a result: no cashier opens, the order stays unpaid. */
    public static void CashierPay(Activity activity, String json) {
        String order;
        try {
            JSONObject o = new JSONObject(json);
            order = o.optString("mer_order_no") + " (" + o.optString("order_amt") + ")";
        } catch (Exception e) {
            order = "unreadable order";
        }
        Log.i("PayUtil", "no Sand cashier here, " + order + " not paid, from " + activity.getClass().getSimpleName());
    }
}
