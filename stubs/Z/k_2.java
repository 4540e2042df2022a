// Part of the stand-in for the Play Billing library (not served here; its obfuscated names kept): the builder of a purchase flow's product.
package Z;

public final class k_2 {
    private x_2 productDetails;

    public k_2 b(x_2 productDetails) {
        this.productDetails = productDetails;
        return this;
    }

    public l_2 a() {
        return new l_2(productDetails);
    }
}
