// Stand-in for devtodev's anti-cheat, which is not served here. Its receipt check runs on devtodev's server, which
// can't be had: this one always refuses, answering later on the main looper as the server's reply would.
package com.devtodev.analytics.external.anticheat;

import android.os.Handler;
import android.os.Looper;

import java.util.function.Function;

public final class DTDAntiCheat {
    public static final DTDAntiCheat INSTANCE = new DTDAntiCheat();

    public void verifyPayment(String receipt, String signature, String publicKey, Function<DTDVerifyResponse, ?> completion) {
        new Handler(Looper.getMainLooper()).post(
                () -> completion.apply(new DTDVerifyResponse(DTDVerifyResponse.ReceiptStatus.ReceiptNotValid)));
    }
}
