// Part of the stand-in for the Play Billing library (not served here; its obfuscated names kept): a purchase, read from Play's
// purchase JSON and its signature.
package Z;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;

public final class z_2 {
    private final String originalJson;
    private final String signature;
    private final JSONObject json;

    public z_2(String originalJson, String signature) throws JSONException {
        this.originalJson = originalJson;
        this.signature = signature;
        this.json = new JSONObject(originalJson);
    }

    public String b() {
        return json.optString("orderId");
    }

    public String c() {
        return originalJson;
    }

    /** The product ids. */
    public ArrayList<String> e() {
        ArrayList<String> products = new ArrayList<>();
        products.add(json.optString("productId"));
        return products;
    }

    /**
     * 1 PURCHASED, 2 PENDING, 0 otherwise, from the JSON's purchaseState (0 purchased, 2 pending).
     */
    public int f() {
        switch (json.optInt("purchaseState", -1)) {
            case 0:
                return 1;
            case 2:
                return 2;
            default:
                return 0;
        }
    }

    public String h() {
        return json.optString("purchaseToken");
    }

    public String i() {
        return signature;
    }

    /** Whether it is acknowledged. */
    public boolean j() {
        return json.optBoolean("acknowledged");
    }
}
