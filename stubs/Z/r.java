// Part of the stand-in for the Play Billing library (not served here; its obfuscated names kept): the consume parameters.
package Z;

public final class r {
    final String purchaseToken;

    r(String purchaseToken) {
        this.purchaseToken = purchaseToken;
    }
}
