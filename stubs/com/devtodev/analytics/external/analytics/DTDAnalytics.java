// Stand-in for devtodev's analytics, which is not served here: it logs each event with its parameters.
package com.devtodev.analytics.external.analytics;

import android.util.Log;

public final class DTDAnalytics {
    public static final DTDAnalytics INSTANCE = new DTDAnalytics();
    private static final String TAG = "DTDAnalytics";

    public void customEvent(String eventName, DTDCustomEventParameters parameters) {
        Log.i(TAG, "customEvent " + eventName + " " + parameters);
    }

    public void realCurrencyPayment(String orderId, double price, String productId, String currency) {
        Log.i(TAG, "realCurrencyPayment " + orderId + " " + price + " " + productId + " " + currency);
    }
}
