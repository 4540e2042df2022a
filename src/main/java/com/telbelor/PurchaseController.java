/*
 * Wraps an in-app billing client behind a lazily created singleton that sells one product and
 * reports results to the game. setupService sorts the product ids into consumable and
 * non-consumable maps by their last dot-separated segment, then builds the client with
 * purchasesUpdatedListener. Once setup reports code 0, it loads product details and already-owned
 * purchases. A purchase started by buy or buyItem comes back through purchasesUpdatedListener into
 * readPurchase, which unlocks signature-checked non-consumables, stores their token for
 * resetAndroidBuy and passes each purchased item to sendSDKtransaction for analytics, receipt
 * checks and, for consumables, consumption. Results reach the game through Callback, while
 * NotificationCenter messages switch the shared initialization and restore flags.
 */
package com.telbelor;

import Z.A_2;
import Z.B_2;
import Z.C_2;
import Z.a;
import Z.b_2;
import Z.c_2;
import Z.f_2;
import Z.g_2;
import Z.i;
import Z.j_2;
import Z.k_2;
import Z.o_2;
import Z.q_2;
import Z.r;
import Z.s;
import Z.x_2;
import Z.y_2;
import Z.z_2;

import android.content.SharedPreferences;
import android.os.Bundle;
import android.util.Log;

import androidx.annotation.NonNull;

import com.appsflyer.AppsFlyerInAppPurchaseValidatorListener;
import com.appsflyer.AppsFlyerLib;
import com.devtodev.analytics.external.analytics.DTDAnalytics;
import com.devtodev.analytics.external.analytics.DTDCustomEventParameters;
import com.devtodev.analytics.external.anticheat.DTDAntiCheat;
import com.google.firebase.crashlytics.buildtools.reloc.com.google.common.collect.l_2;

import java.io.PrintWriter;
import java.io.StringWriter;
import java.nio.charset.StandardCharsets;
import java.security.KeyFactory;
import java.security.PublicKey;
import java.security.Signature;
import java.security.spec.X509EncodedKeySpec;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class PurchaseController
{
    private static final String TAG = "PurchaseController";
    private static final int REQUEST_CODE_BUY = 1234;

    /**
     * Used by isSignatureValid for the local check and also passed to DTDAntiCheat.verifyPayment
     * and AppsFlyer's validateAndLogInAppPurchase in sendSDKtransaction, so all three checks
     * depend on this one value.
     */
    public static final String BASE64_PUBLIC_KEY = "MIIBIjANBgkqhkiG9w0BAQEFAAOCAQ8AMIIBCgKCAQEAnZ/tu4rEyAtyVVQe0ml92PgcLmuenQgYlPNU+mgKL0IoQFfH7LQH9hShCraim8MQBJIZHOCUWn5++c7VLvzfhzAkHw1TLvAzPZb+h5+d6TyVkCY9tz4ycdh8qMikeHqo8wXLnPAKw76k4kQKO4+rgQRahAVAhcgecl0EGBdAJgDk0o0sWGt15VSYr11wKHi3oYeK4OVReerIsq2Hmm2kH5/W6Qy9Bw8apjxNkDqKKEvZ8NKijzuwIWtAktMFo3ufbIYtkMAq1OmBdQnzpymHuZHUPa4UqtGw8VfGZXXP//8Dqr/Rtt5lZrzqFeBvaCmnU00nyrsJnmSZZFxXeyrSawIDAQAB";

    /**
     * Stays null until setupService runs, so buy, buyItem, purchaseFailedDialog and
     * sendSDKtransaction all require setupService to be called first.
     */
    NeActivity _activity = null;

    /**
     * Public and not final, but _skus below copies its value when the class loads, so assigning a
     * new value later changes only getBuyWallSku's fallback and the af_content_id reported by
     * sendSDKtransaction.
     */
    public static String productId = "com.elephantgames.parfilghostchapter.unlock_content";
    /**
     * The only source of ids for setupService's classification and for querySkuDetails; with this
     * single id, whose last segment is unlock_content, the consumable map ends up empty.
     */
    private static List<String> _skus = Arrays.asList(productId);
    
    /**
     * Both maps go from last id segment to full id and are created in setupService; before that,
     * checkBuyItem, checkFullUnlockId, getItemSkuFromName and getBuyWallSku throw
     * NullPointerException.
     */
    public static HashMap<String, String> _consumable_skus = null;
    public static HashMap<String, String> _nonconsumable_skus = null;
    /**
     * Union of both maps, built by initializeInventory; where a key is in both maps, the
     * consumable entry wins because it is added last.
     */
    public static HashMap<String, String> all_skus = null;
    
    /**
     * Static and filled once by querySkuDetails; index 0 is the default target of buy, and it is
     * also the fallback target whenever getBuyGameProductDetailsIndex finds no match.
     */
    static List<x_2> productListDetails = new ArrayList<>();
    
    private static boolean _user_triggered_purchase = false;
    /**
     * Sticky flag: the restore notifications only ever set it to true, and only
     * notification_productinformation sets it back to false.
     */
    private static boolean _buy_wall_sku_restored = false;
    
    private static PurchaseController instance = null;

    /**
     * Built in setupService with purchasesUpdatedListener attached; null before that, which is why
     * destroyUsingService checks it.
     */
    g_2 mBillingClient;

    private static SharedPreferences _shared_preferences;
    private static SharedPreferences.Editor _preferences_editor;

    /**
     * Holds the purchase token last seen by queryPurchases (any owned item) or by readPurchase's
     * unlock branch; resetAndroidBuy consumes it and clears it back to "".
     */
    String tokenForReset = "";
    /**
     * Must be set before consumePurchase runs, because the consume callback reports the outcome
     * under the last segment of this id; sendSDKtransaction sets it right before each of its
     * consume calls.
     */
    String currentSkuForbuy = "";

    /**
     * Written by the setup listener and by the init notifications; buy and buyItem refuse to start
     * while it is false.
     */
    public boolean _billing_initialize_succeeded = false;
    /**
     * Set as soon as the detail and purchase queries are issued, not when their responses arrive.
     */
    public boolean _billing_check_purchase_complete = false;

    private boolean _purchase_state_update_requested = false;

    /**
     * Private so that every caller goes through getInstance and shares the single set of flags and
     * maps.
     */
    private PurchaseController() {
        Log.d(TAG, "PurchaseController create instance");
    }
    
    /**
     * Hides the loading indicator first, so each failure report also clears the wait state.
     */
    void backCallPurchaseFailItem(String strId) {
        NeActivity.hideLoading();
        Callback.backCallPurchaseFailItem(strId);
    }

    void backCallPurchaseItem(String strId) {
        NeActivity.hideLoading();
        Callback.backCallPurchaseItem(strId);
    }

    /**
     * Goes through every purchase in the response; tokenForReset ends up holding the token of the
     * last one, whatever its product.
     */
    void queryPurchases() {
        b_2 params = new b_2();
        params.f();
        mBillingClient.g(params.a(),
                new A_2() {
                    @Override
                    public void onQueryPurchasesResponse(@NonNull q_2 billingResult, @NonNull List<z_2> purchases) {
                        // An empty or null list is only logged, which leaves the unlock state
                        // exactly as it was.
                        if (purchases == null || purchases.isEmpty()) {
                            Log.d(TAG, "onQueryPurchasesResponse  purchases.isEmpty or null _billing_initialize_succeeded:" + _billing_initialize_succeeded);
                        }
                        else {
                            for (int i = 0; i< purchases.size(); i++) {
                                // Only the first id of each purchase is read, so a purchase
                                // listing several products is matched on its first one alone.
                                String purchase_item_id = purchases.get(i).e().get(0);
                                tokenForReset = purchases.get(i).h();
                                Log.i(TAG, " product purchase yet! :" + purchase_item_id);
                                z_2 purchase = purchases.get(i);
                                // The unlock is granted only when the id belongs to the
                                // non-consumable map and purchase.c(), as signed data, verifies
                                // against purchase.i() as the signature; consumables found here
                                // are not reported.
                                if (checkFullUnlockId(purchase_item_id) && isSignatureValid(purchase.c(), purchase.i())) {
                                    payComplete();
                                }
                            }
                        }
                    }
                });
    }

    /**
     * Receives billing results through onPurchasesUpdated. Code 0 with a list sends each purchase
     * to readPurchase; any other code with a list reports failure for consumables or hides the
     * wait; a null list hides the wait and reports failure under the name "empty".
     */
    private B_2 purchasesUpdatedListener = new
            B_2() {
                @Override
                public void onPurchasesUpdated(q_2 billingResult, List<z_2> purchases) {
                    int responseCode  = billingResult.b();
                    boolean bayItem = false;
                    Log.i(TAG, "onPurchasesUpdated responseCode = " + responseCode +"; purchases = " + purchases);
                    try {
                        String sPurchaseId = "";
                        // After this loop, sPurchaseId is the first id of the last purchase in the
                        // list, so bayItem and every failure name below refer to that purchase
                        // only.
                        if (purchases != null) {
                            for (z_2 purchase : purchases){
                                sPurchaseId = purchase.e().get(0);
                            }
                            bayItem = checkBuyItem(sPurchaseId);
                        }
                        switch (responseCode) {
                            case 0 :
                                Log.i(TAG, "responseCode OK");
                                break;
                            case 1 :
                                Log.i(TAG, "responseCode USER_CANCELED");
                                // Handle an error caused by a user cancelling the purchase flow.
                                if (bayItem) {
                                    backCallPurchaseFailItem(getPostfixProduct(sPurchaseId));
                                }
                                else {
                                    Callback.fullHideWait();
                                }
                                break;
                            case 2 :
                                Log.i(TAG, "responseCode SERVICE_UNAVAILABLE");

                                break;
                            case 3 :
                                Log.i(TAG, "responseCode BILLING_UNAVAILABLE");

                                break;
                            case 4 :
                                Log.i(TAG, "responseCode ITEM_UNAVAILABLE");

                                break;
                            case 5 :
                                Log.i(TAG, "responseCode DEVELOPER_ERROR");

                                break;
                            case 6 :
                                Log.i(TAG, "responseCode ERROR");

                                break;
                            case 7 :
                                // The store reports the item as owned, so owned purchases are
                                // queried again (which can call payComplete) and the game is told
                                // to go back through Callback.fullBack.
                                Log.i(TAG, "responseCode ITEM_ALREADY_OWNED");
                                queryPurchases();
                                Callback.fullBack();
                                break;
                            case 8 :
                                Log.i(TAG, "responseCode ITEM_NOT_OWNED");

                                break;
                            case -1 :
                                Log.i(TAG, "responseCode SERVICE_DISCONNECTED");

                                break;
                            case -2 :
                                Log.i(TAG, "responseCode FEATURE_NOT_SUPPORTED");

                                break;
                            case -3 :
                                Log.i(TAG, "responseCode SERVICE_TIMEOUT");

                                break;
                            default:
                                break;
                        }

                        // Only code 0 (logged as OK) leads on to readPurchase; the switch above
                        // only logs codes, except for 1 and 7.
                        if (purchases != null && responseCode == 0) {
                            for (z_2 purchase : purchases) {
                                Log.i(TAG, "onPurchasesUpdated mPurchases.getProducts() = " + purchase.e().get(0) + "; getPurchaseState = " + purchase.f());
                                readPurchase(purchase);
                            }
                        } else if (purchases != null) {
                            if (bayItem) {
                                backCallPurchaseFailItem(getPostfixProduct(sPurchaseId));
                            }
                            else{
                                Callback.fullHideWait();
                            }
                        }
                        else {
                            Callback.fullHideWait();
                            backCallPurchaseFailItem("empty");
                        }
                    } catch (Exception e) {
                        String errorMsg = e.getMessage();
                        if(e.getMessage() == null) {
                            errorMsg = "onPurchasesUpdated failed!";
                        }
                        Log.e(TAG, "onPurchasesUpdated:" + errorMsg);
                        payCanceled();
                    }
                }
            };

    /**
     * Builds a JSON string for the game, for example
     * {"init":"true","AvailableProducts":"true","validProducts":{"unlock_content":{...}}}. Entries
     * are keyed by their last id segment, so two ids with the same final segment leave only the
     * later one.
     */
    public String GetValidProductsDataFromSource() {

        JSONObject aoResponseDelivery = null;

        try {
            aoResponseDelivery = new JSONObject();
            aoResponseDelivery.put("init", _billing_initialize_succeeded ? "true" : "false");
            // Written as "false" first and replaced with "true" only when product details have
            // been loaded, so the game can tell that the store has not answered yet.
            aoResponseDelivery.put("AvailableProducts", "false");

            if (productListDetails != null && productListDetails.size()>0) {
                aoResponseDelivery.put("AvailableProducts", "true");
                JSONObject validProductsObject = new JSONObject();
                for (int i = 0; i < productListDetails.size(); i++) {
                    JSONObject aoResponseItem = new JSONObject();

                    x_2 item = productListDetails.get(i);
                    String name = getPostfixProduct(item.c());

                    aoResponseItem.put("name", name);
                    aoResponseItem.put("productID", item.c());
                    // The division is done in float before widening to double, so the string can
                    // carry float rounding digits: 1990000 becomes 1.99f, which prints as
                    // "1.9900000095367432".
                    aoResponseItem.put("priceValue", (double)((1.f * item.b().b())/1000000) + "");
                    aoResponseItem.put("currency", item.b().c());
                    aoResponseItem.put("title", item.e());
                    aoResponseItem.put("description", item.a());
                    aoResponseItem.put("price", item.b().a());

                    validProductsObject.put(name, aoResponseItem);
                }
                aoResponseDelivery.put("validProducts", validProductsObject);
            }
        } catch (JSONException e) {
            String errorMsg = e.getMessage();
            if(e.getMessage() == null) {
                errorMsg = "JSONException GetValidProductsDataFromSource failed!";
            }
            errorMsg = " - GetValidProductsDataFromSource:" + errorMsg;
            Log.e(TAG, errorMsg);
            // On any failure a fixed string is returned, reporting init as "true" and no products,
            // whatever the real state of _billing_initialize_succeeded.
            return "{\"init\":\"true\",\"AvailableProducts\":\"false\"}";
        }
        catch (Exception e) {
            String errorMsg = e.getMessage();
            if(e.getMessage() == null) {
                errorMsg = "Exception GetValidProductsDataFromSource failed!";
            }
            errorMsg = " - GetValidProductsDataFromSource:" + errorMsg;
            Log.e(TAG, errorMsg);
            StringWriter errors = new StringWriter();
            e.printStackTrace(new PrintWriter(errors));
            Log.e(TAG, errors.toString());
            return "{\"init\":\"true\",\"AvailableProducts\":\"false\"}";
        }

        return aoResponseDelivery.toString();
    }

    /**
     * Sends the token from the caller to mBillingClient.b; the callback then reports success or
     * failure under currentSkuForbuy, not under the token, so currentSkuForbuy has to be set
     * first.
     */
    public void consumePurchase(String purchaseToken) {
        Log.i( TAG, "consumePurchase purchaseToken:" + purchaseToken);
        b_2 consumeBuilder = new b_2();
        consumeBuilder.g(purchaseToken);
        r consumeParams = consumeBuilder.b();
        mBillingClient.b(consumeParams, new s() {
                    @Override
                    public void onConsumeResponse(q_2 billingResult, String iPurchaseToken) {
                        // Code 0 counts as success; every other code, cancellations included, is
                        // reported as a failed purchase.
                        if (billingResult.b() == 0) {
                            Log.i(TAG, "consumePurchase OK");
                            backCallPurchaseItem(getPostfixProduct(currentSkuForbuy));
                        }
                        else {
                            Log.i(TAG, "consumePurchase Failed");
                            backCallPurchaseFailItem(getPostfixProduct(currentSkuForbuy));
                        }
                    }
                });
    }

    /**
     * Asks for details of every id in _skus and keeps the first non-empty answer with code 0.
     */
    void querySkuDetails() {
        List<C_2> productList = new ArrayList<>();
        for (String id : _skus) {
            C_2 product = new C_2();
            product.b(id);
            product.c();
            productList.add(product.a());
        }

        b_2 params = new b_2();
        params.e(l_2.n(productList));
        mBillingClient.f(params.c(), new y_2() {
                        @Override
                        public void onProductDetailsResponse(q_2 billingResult, List<x_2> list) {
                            Log.i(TAG, "onProductDetailsResponse");
                            int responseCode = billingResult.b();
                            if (responseCode == 0) {
                                // A response that arrives after the list is already filled returns
                                // early, so setup running again after a reconnect does not add
                                // duplicates.
                                if (productListDetails != null && productListDetails.size() > 0) {
                                    Log.d(TAG, "querySkuDetails productDetailsList != null");
                                    return;
                                }

                                // Appended as received; later lookups use the list index, so the
                                // first entry becomes the default for buy and for unmatched names.
                                productListDetails.addAll(list);
                                for (x_2 productDetails : list) {
                                    Log.i(TAG, "mProductDetailsMap productDetails.getProductId() = " + productDetails.c() + "; getPrice = " + productDetails.b().a() + " state:");
                                }
                            }
                        }
                    });
        
    }
    
    
    public void notification_purchase_succeeded(NotificationCenter.Notification notification) {
        Log.d(TAG, "Purchase Succeeded." );
        String purchased_item_id = (String)notification.getInfo();
        // Clears the flag that buy and buyItem set, then reports success and hides the wait; the
        // try block only logs.
        _user_triggered_purchase = false;
        Log.d(TAG, "Call: Purchase Succeeded end _buy_wall_sku_restored = " + _buy_wall_sku_restored);
        try {
            Log.d(TAG, "onPurchaseSucceeded: finish " + purchased_item_id);
        }
        catch (Exception e) {
            Log.d(TAG, "onPurchaseSucceeded: can't finish purchase");
        }
        
        Callback.purchaseResult(true);
        Callback.fullHideWait();
        
    }
    
    public void notification_purchase_failed(NotificationCenter.Notification notification)
    {
        // The product id from the notification is only logged; the game only sees the wait being
        // hidden and gets no result call.
        String product_id = (String)notification.getInfo();
        Log.e(TAG, "Purchase Failed. product id: " + product_id);
        _user_triggered_purchase = false;
        Callback.fullHideWait();
    }
    
    /**
     * Buys the first loaded product. Must be called after setupService, since _activity is
     * dereferenced before any check. If details have not loaded yet, get(0) throws inside the
     * runnable and is handled as a cancellation.
     */
    public void buy()
    {
        Log.i(TAG, "buy ");
        // When billing is not ready, the request ends right away with the wait hidden and no
        // purchase result sent.
        if(_billing_initialize_succeeded) {
            _user_triggered_purchase = true;
            _activity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    try {
                        k_2 builder = Z.l_2.a();
                        builder.b(productListDetails.get(0));
                        l_2 productDetailsParamsList = l_2.q(
                                builder.a());
                        j_2 billingFlowParams = o_2.a();
                        billingFlowParams.b(productDetailsParamsList);
                        o_2 flowParams = billingFlowParams.a();
                        // Runs on the UI thread through runOnUiThread; any outcome is delivered
                        // later and not returned here.
                        mBillingClient.d(_activity, flowParams);
                    }
                    catch (Exception e) {
                        String errorMsg = e.getMessage();
                        if(e.getMessage() == null) {
                            errorMsg = "buy failed!";
                        }
                        Log.e(TAG, "buy:" + errorMsg);
                        payCanceled();
                    }
                }
            });
        }
        else {
            payCanceled();
            Log.i(TAG, "NOT buy _billing_initialize_succeeded:FALSE");
        }
    }

    /**
     * Same flow as buy, but picks the product by name; failures are reported under sItemName
     * exactly as passed in, not under its last segment.
     */
    public void buyItem(String sItemName) {
        Log.i( TAG, "buyItem sItemName:" + sItemName);

        if(_billing_initialize_succeeded) {
            _user_triggered_purchase = true;
            _activity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    try {
                        k_2 builder = Z.l_2.a();
                        // A name that matches no consumable falls back to index 0, so an unknown
                        // name starts the purchase of the first loaded product instead of failing.
                        builder.b(productListDetails.get(getBuyGameProductDetailsIndex(sItemName)));
                        l_2 productDetailsParamsList = l_2.q(
                                builder.a());
                        j_2 billingFlowParams = o_2.a();
                        billingFlowParams.b(productDetailsParamsList);
                        o_2 flowParams = billingFlowParams.a();
                        mBillingClient.d(_activity, flowParams);
                    }
                    catch (Exception e) {
                        String errorMsg = e.getMessage();
                        if(e.getMessage() == null) {
                            errorMsg = "buyItem failed!";
                        }
                        Log.e(TAG, "buyItem:" + errorMsg);
                        backCallPurchaseFailItem(sItemName);
                    }
                }
            });
        }
        else {
            backCallPurchaseFailItem(sItemName);
            Log.i(TAG, "NOT buy _billing_initialize_succeeded:FALSE");
        }
    }

    /**
     * Converts a short name or full id into the consumable's full id, then compares it with the id
     * each product detail reports through c(), the same value GetValidProductsDataFromSource
     * exports as productID. With no consumables the sku is "" and the result is 0.
     */
    public int getBuyGameProductDetailsIndex(String sItem) {
        if (productListDetails != null && productListDetails.size() != 0) {
            String itemSku = getItemSkuFromName(sItem);
            for (int i = 0; i < productListDetails.size(); i++) {
                if (itemSku.compareTo(productListDetails.get(i).c()) == 0) {
                    return i;
                }
            }
        }
        // 0 is returned both for a match at the first position and for no match at all, so callers
        // cannot tell these cases apart.
        return 0;
    }

    /**
     * Needs both maps to be non-null, because putAll throws on a null argument; setupService
     * creates them before calling this.
     */
    private void initializeInventory()
    {
        all_skus = new HashMap<>();
        all_skus.putAll(_nonconsumable_skus);
        all_skus.putAll(_consumable_skus);

        Log.d(TAG, "initializeInventory end");
    }
    
    /**
     * Merges in the opposite order from initializeInventory, so here the non-consumable entry wins
     * when a key is in both maps.
     */
    private HashMap<String, String> getMergedSKUs()
    {
        HashMap<String, String> merged = new HashMap<>();
        merged.putAll(_consumable_skus);
        merged.putAll(_nonconsumable_skus);
        return merged;
    }
    
    /**
     * Compares against full ids (the map values) only, so passing a short name such as
     * "unlock_content" returns false.
     */
    public final boolean checkBuyItem(String purchase_item_id) {
        Iterator<Map.Entry<String, String>> iterator = _consumable_skus.entrySet().iterator();
        while (iterator.hasNext()) {
            Map.Entry<String, String> pair = iterator.next();
            if (purchase_item_id.compareTo(pair.getValue()) == 0) {
                return true;
            }
        }
        return false;
    }

    /**
     * Accepts either the short key or the full id and returns the full id, or "" when no
     * consumable matches.
     */
    public String getItemSkuFromName(String sItemName) {
        Iterator<Map.Entry<String, String>> iterator = _consumable_skus.entrySet().iterator();
        Map.Entry<String, String> pair;
        while (iterator.hasNext()) {
            pair = iterator.next();
            if (sItemName.compareTo(pair.getKey()) == 0 || sItemName.compareTo(pair.getValue()) == 0) {
                return pair.getValue();
            }
        }
        return "";
    }

    /**
     * A match here is what lets queryPurchases and readPurchase unlock content; like checkBuyItem,
     * it compares full ids only.
     */
    public final boolean checkFullUnlockId(String purchase_item_id) {
        Iterator<Map.Entry<String, String>> iterator = _nonconsumable_skus.entrySet().iterator();
        Map.Entry<String, String> pair;
        while (iterator.hasNext()) {
            pair = iterator.next();
            if (purchase_item_id.compareTo(pair.getValue()) == 0) {
                return true;
            }
        }
        return false;
    }
    /**
     * Shows the dialog on the UI thread with texts looked up through Callback; any exception, such
     * as a missing string id, is only logged.
     */
    public void purchaseFailedDialog() {

        _activity.runOnUiThread(new Runnable() {
                    public void run() {
                        try{
                            AlertDialogBuilder.operationFailedDialog(_activity, Callback.getStringById("str_inapp_purchase"),Callback.getStringById("str_purchase_failed"),Callback.getStringById("common_cancel"));
                        }
                        catch (Exception e) {
                            String errorMsg = e.getMessage();
                            if(e.getMessage() == null) {
                                errorMsg = "purchaseFailedDialog failed!";
                            }
                            Log.e(TAG, "purchaseFailedDialog:" + errorMsg);
                        }
                    }
                }
        );
    }
    
    public boolean IsInitializeBilling() {
        return _billing_initialize_succeeded;
    }

    /**
     * Does nothing unless a token has been recorded. Otherwise it consumes that token, clears the
     * port purchase state and reports false, then empties the token so a second call does nothing.
     */
    public void resetAndroidBuy() {
        if (tokenForReset.compareTo("") != 0) {
            consumePurchase(tokenForReset);
            Callback.SetPortIapPur(0);
            Callback.purchaseResult(false);
            tokenForReset = "";
        }
    }

    /**
     * Ignored when no non-consumable ids exist. A restored id that matches getBuyWallSku, compared
     * without regard to case, turns the sticky restore flag on; the current flag value is then
     * reported, but only while an activity instance exists.
     */
    public void notification_restore_succeeded(NotificationCenter.Notification notification)
    {
        Log.d(TAG, "Call: Notification restore succeeded." );
        
        if (_nonconsumable_skus.size() == 0) {
            return;
        }
        String restoredSKU = (String)notification.getInfo();
        
        if (restoredSKU != null) {
            Log.d(TAG, "Call: Notification restore succeeded restoredSKU = " + restoredSKU );
            if (restoredSKU.equalsIgnoreCase(getBuyWallSku())) {
                _buy_wall_sku_restored = true;
            }
        }

        
        Log.d(TAG, "Call: Notification restore succeeded _buy_wall_sku_restored = " + _buy_wall_sku_restored );
       
        if (NeActivity.getInstance() != null) {
            Callback.purchaseResult(_buy_wall_sku_restored);
            Callback.fullHideWait();
        }
    }

    public void notification_consume_succeeded(NotificationCenter.Notification notification)
    {
        Log.i(TAG, "Notification consuming succeeded ");

    }
    
    public void notification_consume_failed(NotificationCenter.Notification notification)
    {
        Log.i( TAG, "Notification consuming failed.");
    }

    /**
     * Same matching as notification_restore_succeeded, but reports true or false explicitly and
     * does not hide the wait.
     */
    public void notification_restore_completed(NotificationCenter.Notification notification)
    {
        Log.i( TAG, "Call: Notification restore completed. _buy_wall_sku_restored:" + _buy_wall_sku_restored);
        
        if (_nonconsumable_skus.size() == 0) {
            return;
        }
        
        String restoredSKU = (String)notification.getInfo();
        Log.i( TAG, "restoredSKU:" + restoredSKU );
        Log.i( TAG, "getBuyWallSku():" + getBuyWallSku());
        
        if (restoredSKU != null) {
            Log.d(TAG, "Call: Notification restore succeeded restoredSKU = " + restoredSKU );
            if (restoredSKU.equalsIgnoreCase(getBuyWallSku())) {
                _buy_wall_sku_restored = true;
            }
        }
        Log.i(TAG, "_nonconsumable_skus.size() != 0 ");
       {
           if (_buy_wall_sku_restored) {
               if (NeActivity.getInstance() != null) {
                   Callback.purchaseResult(true);
               }
           }
           else {
               if (NeActivity.getInstance() != null) {
                   Callback.purchaseResult(false);
               }
           }
       }
    }
    
    public void notification_purchase_revorked(NotificationCenter.Notification notification) {
        Log.i(TAG, "Notification purchase revorked." );
    }
    
    public void notification_purchase_cancelled(NotificationCenter.Notification notification)
    {
        Log.i(TAG, "Notification purchase canceled." );
    }
    
    public void notification_productinformation(NotificationCenter.Notification notification)
    {
        Log.i(TAG, "Call: Notification product information" );
        // Resets the restore flag, so a restore pass that begins after product information starts
        // again from false.
        _buy_wall_sku_restored = false;
        Log.i(TAG, "Call: productInformation" );
    }
    
    public void notification_productinformation_failed(NotificationCenter.Notification notification) {
        Log.e(TAG, "Call: Notification product information failed" );
    }
    
    public void notification_application_resumed(NotificationCenter.Notification notification) {
        Log.i(TAG, "Call: Notification application resumed." );
    }
    
    public void notification_billing_init_succeeded(NotificationCenter.Notification notification) {
       Log.i(TAG, "Call: Notification billing init succeeded." );
        // Mirrors the flag that onBillingSetupFinished sets before it posts this notification, so
        // IsInitializeBilling, buy and buyItem see true.
        this._billing_initialize_succeeded = true;
        this._activity.runOnUiThread(new Runnable() {
            public void run() {
                try {
                    boolean success = _billing_initialize_succeeded;
                }
                catch (Exception e) {
                    String errorMsg = e.getMessage();
                    if(e.getMessage() == null) {
                        errorMsg = "notification_billing_init_succeeded->getInAppPurchases failed!";
                    }
                    Log.e(TAG, "notification_billing_init_succeeded->getInAppPurchases:" + errorMsg);
                }
            }
        });
    }

    /**
     * Synchronized so that concurrent first calls still create only one controller.
     */
    public static synchronized PurchaseController getInstance() {
        if (instance == null) {
            instance = new PurchaseController();
        }
        return instance;
    }
    
    public void notification_billing_init_failed(NotificationCenter.Notification notification) {
        Log.e(TAG, "Call: Notification billing init failed." );
        // After this, buy answers with payCanceled and buyItem with a failure callback until setup
        // succeeds again.
        _billing_initialize_succeeded = false;
    }

    /**
     * Fixed value, so isStoreGoogle returns true in every case.
     */
    public static String getStoreName() {
        return "Google";
    }
    public static boolean isStoreGoogle() {
        return getStoreName().equalsIgnoreCase("Google");
    }

    final void payCanceled() {
        Callback.fullHideWait();
    }

    /**
     * Marks the content as owned through SetPortIapPur(1) and reports success; it does not hide
     * the wait.
     */
    final void payComplete() {
        Callback.SetPortIapPur(1);
        Callback.purchaseResult(true);
    }

    /**
     * Reports failure before hiding the wait.
     */
    private void payFailed() {
        Callback.purchaseResult(false);
        payCanceled();
    }

    /**
     * Reports a completed purchase to analytics and checks its receipt. Outside sandbox mode, a
     * consumable is consumed only inside AppsFlyer's onValidateInApp callback. In sandbox mode,
     * the events are sent with validation "false" and a consumable is consumed right away.
     * Exceptions are logged and otherwise ignored.
     */
    private void sendSDKtransaction(z_2 purchase, boolean bayItem) {
        try {
            String sPurchaseId = purchase.e().get(0);
            // The full purchase id is looked up through getBuyGameProductDetailsIndex, so a
            // non-consumable id, which matches no consumable, uses the details at index 0.
            x_2 details = productListDetails.get(getBuyGameProductDetailsIndex(sPurchaseId));
            Bundle bundle = new Bundle();
            bundle.putString("currency", details.b().c());
            // Same float-based conversion as GetValidProductsDataFromSource; 1990000 gives about
            // 1.99, with float rounding carried into the double.
            double value = (double)((1.f * details.b().b())/1000000);

            // Purchaser info is sent here only for free-to-play builds; onValidateInApp repeats
            // the same call under the same condition.
            if (Callback.IsFree2Play()) {
                Callback.setUserPurchaserInfo(getPostfixProduct(sPurchaseId), (float)value, details.b().c());
            }

            bundle.putDouble("value", value);
            bundle.putString("affiliation","GooglePlayMarket");
            bundle.putString("transaction_id", purchase.b());
            bundle.putString("item_id", sPurchaseId );

            final Map<String, Object> eventParam = _activity.getExternalTools().getEventParam(false, "BuyGame");
            eventParam.put("iap_id", sPurchaseId);
            eventParam.put("price", details.b().a());
            eventParam.put("transaction_id", purchase.b());

            DTDCustomEventParameters params = new DTDCustomEventParameters();
            for(Map.Entry<String, Object> entry : eventParam.entrySet())
            {
                // Every value is turned into a string with toString, so a null value in eventParam
                // throws and sends the whole method to its catch block.
                params.add(entry.getKey(), entry.getValue().toString());
            }

            HashMap<String, String> afInAppParameters = new HashMap<>();
            afInAppParameters.put("af_content_type", "energy_item");
            afInAppParameters.put("af_content_id", productId);
            afInAppParameters.put("af_content", getPostfixProduct(sPurchaseId));
            afInAppParameters.put("af_price", value + "");
            afInAppParameters.put("af_quantity", "1");
            afInAppParameters.put("af_currency", details.b().c());
            afInAppParameters.put("af_order_id", purchase.b() );

            // The listener captures eventParam, params, value and details, so its callbacks report
            // this purchase even when they run after the method has returned.
            AppsFlyerLib.getInstance().registerValidatorListener(_activity.getApplicationContext(), new AppsFlyerInAppPurchaseValidatorListener() {
                @Override
                public void onValidateInApp() {
                    Log.d(TAG, "Purchase validated successfully");
                    eventParam.put("validation", "true");
                    params.add("validation", "true");
                    if (Callback.IsFree2Play()) {
                        Callback.setUserPurchaserInfo(getPostfixProduct(sPurchaseId), (float)value, details.b().c());
                    }

                    AppsFlyerLib.getInstance().logEvent(_activity.getApplicationContext(), "BuyGame", eventParam);
                    DTDAnalytics.INSTANCE.customEvent("BuyGame", params);

                    // Only consumables are consumed; currentSkuForbuy is set first so the consume
                    // callback reports the right name.
                    if (bayItem) {
                        Log.i(TAG, "sendSDKtransaction bayItem true");
                        currentSkuForbuy = sPurchaseId;
                        consumePurchase(purchase.h());
                    }
                }

                @Override
                public void onValidateInAppFailure(String s) {
                    Log.i(TAG, "onValidateInAppFailure called: " + s);
                    eventParam.put("validation", "false");
                    params.add("validation", "false");
                    AppsFlyerLib.getInstance().logEvent(_activity.getApplicationContext(), "BuyGame", eventParam);
                    DTDAnalytics.INSTANCE.customEvent("BuyGame", params);
                }
            });

            // Outside sandbox mode, the receipt is verified by the anti-cheat service and only a
            // valid receipt is logged as real revenue.
            if (!Callback.IsSandBoxMode()) {
                NeActivity.FBAnalyticsEvents("IAP");
                _activity.getAnalytics().a("purchase", bundle);
                try {
                    // purchase.c() is passed where isSignatureValid expects the signed data and
                    // purchase.i() where it expects the signature; an exception thrown by the call
                    // itself is only logged.
                    DTDAntiCheat.INSTANCE.verifyPayment(purchase.c(), purchase.i(), BASE64_PUBLIC_KEY, verifyResponse -> {

                        switch (verifyResponse.getReceiptStatus()) {
                            case ReceiptValid: {
                                // af_revenue goes in first, and the AppsFlyer parameters are then
                                // copied on top, so a key present in both would end up with the
                                // copied value.
                                HashMap<String, String> afParams = new HashMap<>();

                                afParams.put("af_revenue", value + "");
                                for(Map.Entry<String, String> entry : afInAppParameters.entrySet())
                                {
                                    afParams.put(entry.getKey(), entry.getValue().toString());
                                }

                                DTDAnalytics.INSTANCE.realCurrencyPayment(purchase.b(), value, sPurchaseId, details.b().c());
                                Log.d(TAG, "DTDAnalyticsEvents realCurrencyPayment send");

                                AppsFlyerLib.getInstance().validateAndLogInAppPurchase(
                                        _activity.getApplicationContext(),
                                        BASE64_PUBLIC_KEY,
                                        purchase.i(),
                                        purchase.c(),
                                        value + "",
                                        details.b().c(),
                                        afParams);

                                break;
                            }
                            // Invalid receipts, internal errors and server errors are handled the
                            // same way: a failure callback under the short name and a BuyGame
                            // event with validation "false".
                            case ReceiptNotValid: {
                                backCallPurchaseFailItem(getPostfixProduct(sPurchaseId));
                                eventParam.put("validation", "false");
                                params.add("validation", "false");
                                AppsFlyerLib.getInstance().logEvent(_activity.getApplicationContext(), "BuyGame", eventParam);
                                DTDAnalytics.INSTANCE.customEvent("BuyGame", params);
                                break;
                            }
                            case ReceiptInternalError: {
                                backCallPurchaseFailItem(getPostfixProduct(sPurchaseId));
                                eventParam.put("validation", "false");
                                params.add("validation", "false");
                                AppsFlyerLib.getInstance().logEvent(_activity.getApplicationContext(), "BuyGame", eventParam);
                                DTDAnalytics.INSTANCE.customEvent("BuyGame", params);
                                break;
                            }
                            case ReceiptServerError: {
                                backCallPurchaseFailItem(getPostfixProduct(sPurchaseId));
                                eventParam.put("validation", "false");
                                params.add("validation", "false");
                                AppsFlyerLib.getInstance().logEvent(_activity.getApplicationContext(), "BuyGame", eventParam);
                                DTDAnalytics.INSTANCE.customEvent("BuyGame", params);
                                break;
                            }
                        }
                        return null;
                        });
                }
                catch (Exception e) {
                    Log.d(TAG, "DTDAnalyticsEvents realCurrencyPayment ERROR:" + e.getLocalizedMessage());
                }
            }else{
                NeActivity.FBAnalyticsEvents("IAP_sandbox");
                Log.d(TAG, "FBAnalyticsEvents IAP_sandbox");
                if (Callback.IsFree2Play()) {
                    Log.d(TAG, "sendSDKtransaction test purchase");
                }
                // In sandbox mode, purchaser info is set whether or not the build is free-to-play;
                // the IsFree2Play check above only logs.
                Callback.setUserPurchaserInfo(getPostfixProduct(sPurchaseId), (float) value, details.b().c());

                eventParam.put("validation", "false");
                params.add("validation", "false");

                AppsFlyerLib.getInstance().logEvent(_activity.getApplicationContext(), "BuyGame", eventParam);
                DTDAnalytics.INSTANCE.customEvent("BuyGame", params);

                if (bayItem) {
                    Log.i(TAG, "sendSDKtransaction bayItem true");
                    currentSkuForbuy = sPurchaseId;
                    consumePurchase(purchase.h());
                }
            }
        }
        catch (Exception e) {
            String errorMsg = e.getMessage();
            if(errorMsg == null) {
                errorMsg = "sendSDKtransaction failed!";
            }
            Log.e(TAG, "PurchaseController - sendSDKtransaction:" + errorMsg);
            StringWriter errors = new StringWriter();
            e.printStackTrace(new PrintWriter(errors));
            Log.e(TAG, errors.toString());
        }
    }

    /**
     * Handles one purchase from purchasesUpdatedListener. State 1 (logged as PURCHASED) goes on to
     * the unlock and reporting steps; any other state, or an exception, reports failure for
     * consumables or hides the wait.
     */
    final void readPurchase(final z_2 purchase) {
        Log.i(TAG, "readPurchase");
        String sPurchaseId = purchase.e().get(0);
        // Computed before the try so that the catch block can choose between the failure callback
        // and payCanceled.
        final boolean bayItem = checkBuyItem(sPurchaseId);
        try {

            int purchaseState = purchase.f();
            String receipt = purchase.h();
            Log.i(TAG, "readPurchase sPurchaseId:" + sPurchaseId + " purchaseState:" + purchaseState);

            switch (purchase.f()) {
                case 0 :
                    Log.i(TAG, "PurchaseState UNSPECIFIED_STATE");
                    break;
                case 1 :
                    Log.i(TAG, "PurchaseState PURCHASED");
                    break;
                case 2 :
                    Log.i(TAG, "PurchaseState PENDING");
                    break;
                default:
                    break;
            }

            if (purchase.f() == 1) {
                // The same checks as queryPurchases: the id must be non-consumable and its
                // signature must verify before content is unlocked and the token is stored for
                // resetAndroidBuy.
                if (checkFullUnlockId(sPurchaseId) && isSignatureValid(purchase.c(), purchase.i())) {
                    Log.i(TAG, "readPurchase setInUp true");
                    payComplete();
                    
                    tokenForReset = receipt;
                    // When purchase.j() is false, parameters built from the token are sent to
                    // mBillingClient.a; the response is only logged, so its outcome does not
                    // change the unlock already reported.
                    if (!purchase.j()) {
                        a acknowledgeBuilder = new a();
                        acknowledgeBuilder.b(purchase.h());
                        b_2 acknowledgePurchaseParams = acknowledgeBuilder.a();
                        mBillingClient.a(acknowledgePurchaseParams, new c_2() {
                            @Override
                            public void onAcknowledgePurchaseResponse(q_2 billingResult) {
                                Log.i(TAG, "readPurchase onConsumeResponse onAcknowledgePurchaseResponse");
                            }
                        });
                    }
                }
                // Runs for every purchase in state 1, whether or not the unlock branch above
                // matched.
                sendSDKtransaction(purchase, bayItem);
            }
            else {
                if (bayItem) {
                    backCallPurchaseFailItem(getPostfixProduct(sPurchaseId));
                }
                else {
                    payCanceled();
                }
            }
        } catch (Exception e) {
            String errorMsg = e.getMessage();
            if(errorMsg == null) {
                errorMsg = "readPurchase failed!";
            }
            Log.e(TAG, "readPurchase:" + errorMsg);
            if (bayItem) {
                backCallPurchaseFailItem(getPostfixProduct(sPurchaseId));
            }
            else {
                payCanceled();
            }
        }
    }

    /**
     * Returns false on null data, on a null or empty signature, and on any exception, such as
     * malformed Base64 or a bad key. Empty signed data is still checked. The data is hashed as
     * UTF-8 with SHA1withRSA against the RSA key built from BASE64_PUBLIC_KEY.
     */
    private static boolean isSignatureValid(String signedData, String signature) {
        if (signedData == null || signature == null || signature.isEmpty()) {
            return false;
        }
        try {
            byte[] keyBytes = android.util.Base64.decode(BASE64_PUBLIC_KEY, android.util.Base64.DEFAULT);
            PublicKey key = KeyFactory.getInstance("RSA").generatePublic(new X509EncodedKeySpec(keyBytes));
            Signature verifier = Signature.getInstance("SHA1withRSA");
            verifier.initVerify(key);
            verifier.update(signedData.getBytes(StandardCharsets.UTF_8));
            return verifier.verify(android.util.Base64.decode(signature, android.util.Base64.DEFAULT));
        } catch (Exception e) {
            Log.e(TAG, "isSignatureValid:" + e.getMessage());
            return false;
        }
    }

    /**
     * Returns the text after the last dot: "x.y.unlock_content" gives "unlock_content", "abc"
     * stays "abc", and "a." gives "". A null argument throws NullPointerException.
     */
    public final String getPostfixProduct(String productId) {
        String postfix = productId;
        while (true) {
            int sepPos = postfix.indexOf(".");
            if (sepPos == -1) {
                return postfix;
            }
            postfix = postfix.substring(sepPos + 1);
        }
    }
    
    public final void resumeUsingService()
    {
        Log.d( TAG, "Call: resumeUsingService" );
    }
    
    public final void pauseUsingService()
    {
        Log.d( TAG, "Call: pauseUsingService" );
    }
    
    public final void startUsingService()
    {
        Log.d( TAG, "Call: startUsingService" );
    }
    
    /**
     * Calls mBillingClient.c() only when a client was built, then removes this class's observers
     * from NotificationCenter.
     */
    public final void destroyUsingService()
    {
        Log.d( TAG, "Call: destroyUsingService" );
        if (mBillingClient != null) {
            mBillingClient.c();
        }
        NotificationCenter.sharedInstance().removeObserver(this.getClass());
    }
    
    public final void stopUsingService()
    {
        Log.d( TAG, "Call: stopUsingService" );
    }
    
    public final void cleanupService()
    {
        Log.d( TAG, "Call: cleanupService" );
    }
    
    
    /**
     * Returns the full id of the first entry the HashMap yields, which is well defined only while
     * the map holds a single entry. It falls back to productId when the map is empty and throws
     * when setupService has not run.
     */
    public String getBuyWallSku()
    {
        Iterator<Map.Entry<String, String>> iterator = _nonconsumable_skus.entrySet().iterator();
        Map.Entry<String, String> pair;
        while (iterator.hasNext()) {
            pair = iterator.next();
            return pair.getValue();
        }
        return productId;
    }
    
    /**
     * Reads the state from Callback.IsPortIapPur; within this class, Callback.SetPortIapPur is
     * called with 1 in payComplete and with 0 in resetAndroidBuy.
     */
    public boolean isBuyWallPurchased()
    {
        return Callback.IsPortIapPur();
    }
    
    // ////////////////////////////////////////////////////////////////////////////////////////////
    public final void setupService(NeActivity activity)
    {
        // Stores the activity before anything else, because every UI-thread call and every
        // analytics call later goes through it.
        _activity = activity;
        Log.d( TAG, " - onCreate: setupService" );

        // Fresh maps are created on each call, so calling setupService again rebuilds the
        // classification from _skus.
        _consumable_skus = new HashMap<>();
        _nonconsumable_skus = new HashMap<>();

        for (int i = 0; i < _skus.size(); i++) {
            String sku = _skus.get(i);
            String processedProductId = getPostfixProduct(sku);
            // An id whose last segment is exactly "unlock_content" becomes the non-consumable;
            // every other id is treated as consumable and is consumed after purchase.
            if (processedProductId.compareTo("unlock_content") == 0) {
                _nonconsumable_skus.put(processedProductId, sku);
            } else {
                _consumable_skus.put(processedProductId, sku);
            }

            if (processedProductId.compareTo("unlock_content") == 0) {
                Log.d(TAG, "_nonconsumable_skus[" + processedProductId + "]:" + _nonconsumable_skus.get(processedProductId));
            } else {
                Log.d(TAG, "_consumable_skus[" + processedProductId + "]:" + _consumable_skus.get(processedProductId));
            }
        }
        // Needs the maps filled above; all_skus is rebuilt from the same maps.
        initializeInventory();

        f_2 builder = g_2.e(activity);
        builder.c(purchasesUpdatedListener);

        builder.b();
        mBillingClient = builder.a();

        // Connects with a listener whose callbacks drive the init flag and post the init
        // notifications that this class observes.
        mBillingClient.h(new i() {
                    @Override
                    public void onBillingServiceDisconnected() {
                         // A disconnect clears the flag and posts the failure notification, so
                         // purchases are refused until setup finishes again.
                         _billing_initialize_succeeded = false;
                        Log.d(TAG, "onServiceDisconnected _billing_initialize_succeeded:" + _billing_initialize_succeeded);
                        NotificationCenter.sharedInstance().postNotification(NotificationCenter.NotificationID.NotificationBillingInitFailed, null);
                    }

                    @Override
                    public void onBillingSetupFinished(q_2 billingResult) {
                         // The flag is set and the success notification is posted for any result
                         // code; product details and owned purchases are requested only when the
                         // code is 0.
                         _billing_initialize_succeeded = true;
                        Log.d(TAG, "onServiceConnected _billing_initialize_succeeded:" + _billing_initialize_succeeded);
                        NotificationCenter.sharedInstance().postNotification(NotificationCenter.NotificationID.NotificationBillingInitSucceeded, null);
                        int responseCode = billingResult.b();
                        if (responseCode == 0) {
                            querySkuDetails();
                            // Owned purchases are queried after the details request is issued, but
                            // the two responses can arrive in either order.
                            queryPurchases();
                            _billing_check_purchase_complete = true;
                        }
                    }
                });

        initializeInventory();

        // The handler names are passed as strings, so these strings must stay in step with the
        // notification_billing_init_succeeded and notification_billing_init_failed method names.
        NotificationCenter.sharedInstance().addObserver(this, "notification_billing_init_succeeded",
                NotificationCenter.NotificationID.NotificationBillingInitSucceeded, null);
        NotificationCenter.sharedInstance().addObserver(this, "notification_billing_init_failed",
                NotificationCenter.NotificationID.NotificationBillingInitFailed, null);

    }
}
