// Part of the stand-in for the Play Billing library (not served here; its obfuscated names kept): a product's details, from the
// catalog entry that its id names.
package Z;

import org.json.JSONObject;

public final class x_2 {
    private final String productId;
    private final JSONObject entry;

    x_2(String productId, JSONObject entry) {
        this.productId = productId;
        this.entry = entry;
    }

    public String c() {
        return productId;
    }

    public String e() {
        return entry.optString("title");
    }

    public String a() {
        return entry.optString("description");
    }

    /** The one-time purchase offer. */
    public w_2 b() {
        return new w_2(entry);
    }
}
