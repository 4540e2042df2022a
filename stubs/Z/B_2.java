// Part of the stand-in for the Play Billing library (not served here; its obfuscated names kept): the purchase flow's listener.
package Z;

import java.util.List;

public interface B_2 {
    void onPurchasesUpdated(q_2 billingResult, List<z_2> purchases);
}
