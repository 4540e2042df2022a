// Part of the stand-in for the Play Billing library (not served here; its obfuscated names kept): the owned purchases' listener.
package Z;

import java.util.List;

public interface A_2 {
    void onQueryPurchasesResponse(q_2 billingResult, List<z_2> purchases);
}
