// Part of the stand-in for the Play Billing library (not served here; its obfuscated names kept): the parameters of the queries and
// of acknowledge, and their builders.
package Z;

import com.google.firebase.crashlytics.buildtools.reloc.com.google.common.collect.l_2;

import java.util.List;

public final class b_2 {
    String productType;
    String purchaseToken;
    List<C_2> productList;

    /** Sets the type to in-app products. */
    public b_2 f() {
        productType = g_2.INAPP;
        return this;
    }

    public b_2 g(String purchaseToken) {
        this.purchaseToken = purchaseToken;
        return this;
    }

    public b_2 e(l_2 productList) {
        this.productList = productList;
        return this;
    }

    /** Builds the owned purchases' query. */
    public b_2 a() {
        return this;
    }

    /** Builds the consume parameters. */
    public r b() {
        return new r(purchaseToken);
    }

    /** Builds the product details' query. */
    public b_2 c() {
        return this;
    }
}
