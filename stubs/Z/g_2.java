// Stand-in for the Play Billing library's client (not served here; its obfuscated names kept). Play itself can't be
// had, so this answers as an account that has paid for nothing: products come from catalog.json beside this file,
// keyed by the part of the id after its last dot; a purchase flow is cancelled by the user, or refused for a product
// that the account owns. Every listener is called back later on the main looper, as Play does.
// Only tests make the account paid, through ownedPurchases and nextFlowPurchase.
package Z;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import org.json.JSONObject;

import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;

public final class g_2 {
    static final String INAPP = "inapp";

    /** The account's purchases. */
    public static final List<z_2> ownedPurchases = new ArrayList<>();
    /** Delivered with OK by the next purchase flow, which then owns it. */
    public static z_2 nextFlowPurchase = null;

    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private final B_2 purchasesUpdatedListener;
    private i stateListener;

    g_2(B_2 purchasesUpdatedListener) {
        this.purchasesUpdatedListener = purchasesUpdatedListener;
    }

    public static f_2 e(Context context) {
        return new f_2();
    }

    /** Starts the connection. */
    public void h(i listener) {
        stateListener = listener;
        mainHandler.post(() -> listener.onBillingSetupFinished(new q_2(0)));
    }

    /** Ends the connection. */
    public void c() {
        stateListener = null;
    }

    /** For tests: the Play service dies, as it may on a device. */
    public void serviceDied() {
        i listener = stateListener;
        mainHandler.post(() -> listener.onBillingServiceDisconnected());
    }

    /** Queries the owned purchases. */
    public void g(b_2 params, A_2 listener) {
        List<z_2> purchases = INAPP.equals(params.productType) ? new ArrayList<>(ownedPurchases) : new ArrayList<>();
        mainHandler.post(() -> listener.onQueryPurchasesResponse(new q_2(0), purchases));
    }

    /** Queries the details of the in-app products that the catalog has. */
    public void f(b_2 params, y_2 listener) {
        List<x_2> details = new ArrayList<>();
        JSONObject catalog = catalog();
        for (C_2 product : params.productList) {
            String key = product.productId.substring(product.productId.lastIndexOf('.') + 1);
            if (INAPP.equals(product.productType) && catalog.has(key)) {
                details.add(new x_2(product.productId, catalog.optJSONObject(key)));
            }
        }
        mainHandler.post(() -> listener.onProductDetailsResponse(new q_2(0), details));
    }

    private static JSONObject catalog() {
        try (InputStream in = g_2.class.getResourceAsStream("catalog.json")) {
            return new JSONObject(new String(in.readAllBytes(), StandardCharsets.UTF_8));
        } catch (IOException | org.json.JSONException e) {
            throw new IllegalStateException("catalog.json", e);
        }
    }

    /** Launches the purchase flow for its first product. */
    public q_2 d(Activity activity, o_2 params) {
        String productId = params.products.get(0).productDetails.c();
        z_2 purchase = nextFlowPurchase;
        nextFlowPurchase = null;
        if (purchase != null) {
            ownedPurchases.add(purchase);
            List<z_2> purchases = new ArrayList<>();
            purchases.add(purchase);
            mainHandler.post(() -> purchasesUpdatedListener.onPurchasesUpdated(new q_2(0), purchases));
        } else {
            boolean owned = ownedPurchases.stream().anyMatch(ownedPurchase -> ownedPurchase.e().contains(productId));
            int code = owned ? 7 : 1;
            mainHandler.post(() -> purchasesUpdatedListener.onPurchasesUpdated(new q_2(code), null));
        }
        return new q_2(0);
    }

    /** Consumes an owned purchase: OK, or 8 ITEM_NOT_OWNED for an unknown token. */
    public void b(r params, s listener) {
        boolean known = ownedPurchases.removeIf(purchase -> purchase.h().equals(params.purchaseToken));
        q_2 result = new q_2(known ? 0 : 8);
        mainHandler.post(() -> listener.onConsumeResponse(result, params.purchaseToken));
    }

    /** Acknowledges an owned purchase: OK, or 8 ITEM_NOT_OWNED for an unknown token. */
    public void a(b_2 params, c_2 listener) {
        boolean known = ownedPurchases.stream().anyMatch(purchase -> purchase.h().equals(params.purchaseToken));
        q_2 result = new q_2(known ? 0 : 8);
        mainHandler.post(() -> listener.onAcknowledgePurchaseResponse(result));
    }
}
