// Stand-in for devtodev's answer to a receipt check (the library is not served here).
package com.devtodev.analytics.external.anticheat;

public final class DTDVerifyResponse {
    public enum ReceiptStatus {
        ReceiptValid,
        ReceiptNotValid,
        ReceiptInternalError,
        ReceiptServerError
    }

    private final ReceiptStatus receiptStatus;

    public DTDVerifyResponse(ReceiptStatus receiptStatus) {
        this.receiptStatus = receiptStatus;
    }

    public ReceiptStatus getReceiptStatus() {
        return receiptStatus;
    }
}
