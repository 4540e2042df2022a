// Part of the stand-in for the Play Billing library (not served here; its obfuscated names kept): the builder of a purchase flow's parameters.
package Z;

import java.util.List;

public final class j_2 {
    private List<l_2> products;

    public j_2 b(List<l_2> products) {
        this.products = products;
        return this;
    }

    public o_2 a() {
        return new o_2(products);
    }
}
