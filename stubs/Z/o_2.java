// Part of the stand-in for the Play Billing library (not served here; its obfuscated names kept): a purchase flow's parameters.
package Z;

import java.util.List;

public final class o_2 {
    final List<l_2> products;

    o_2(List<l_2> products) {
        this.products = products;
    }

    public static j_2 a() {
        return new j_2();
    }
}
