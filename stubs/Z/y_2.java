// Part of the stand-in for the Play Billing library (not served here; its obfuscated names kept): the product details' listener.
package Z;

import java.util.List;

public interface y_2 {
    void onProductDetailsResponse(q_2 billingResult, List<x_2> productDetails);
}
