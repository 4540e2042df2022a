// Part of the stand-in for the Play Billing library (not served here; its obfuscated names kept): a product to look up, and its
// builder.
package Z;

public final class C_2 {
    String productId;
    String productType;

    public C_2 b(String productId) {
        this.productId = productId;
        return this;
    }

    /** Sets the type to in-app products. */
    public C_2 c() {
        productType = g_2.INAPP;
        return this;
    }

    public C_2 a() {
        return this;
    }
}
