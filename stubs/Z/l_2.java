// Part of the stand-in for the Play Billing library (not served here; its obfuscated names kept): one product of a purchase flow.
package Z;

public final class l_2 {
    final x_2 productDetails;

    l_2(x_2 productDetails) {
        this.productDetails = productDetails;
    }

    public static k_2 a() {
        return new k_2();
    }
}
