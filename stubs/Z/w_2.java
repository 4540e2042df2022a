// Part of the stand-in for the Play Billing library (not served here; its obfuscated names kept): a product's one-time purchase
// offer.
package Z;

import org.json.JSONObject;

public final class w_2 {
    private final JSONObject entry;

    w_2(JSONObject entry) {
        this.entry = entry;
    }

    /** The formatted price. */
    public String a() {
        return entry.optString("price");
    }

    public long b() {
        return entry.optLong("priceMicros");
    }

    public String c() {
        return entry.optString("currency");
    }
}
