/*
 * Drives PurchaseController through a full Robolectric activity and through g_2's static account
 * lists, which the tests fill with purchases to restore or to deliver from the next purchase flow.
 * g_2 posts every billing answer to the main looper, so each step calls the controller and then
 * idles the looper before reading results. Outcomes are read from the controller's fields and from
 * the messages logged under the Callback, FirebaseAnalytics and DTDAnalytics tags.
 */
package com.telbelor;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Looper;

import Z.g_2;
import Z.z_2;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLog;

/**
 * Each test starts the app as Android does, then calls the controller as the game does, and reads
 * what the game would receive from the "Callback" log lines.
 */
@RunWith(RobolectricTestRunner.class)
public class PurchaseControllerTest
{
    /**
     * The part of productId after its last dot, as getPostfixProduct returns it; the product
     * JSON's validProducts is keyed by it.
     */
    private static final String UNLOCK = "unlock_content";

    private ActivityController<NeActivity> activity;
    private PurchaseController controller;

    /**
     * g_2's account lists are static and outlive each test in the same process, so a purchase
     * added or queued by one test would otherwise be restored or delivered in the next.
     */
    @Before
    public void resetAccount() {
        g_2.ownedPurchases.clear();
        g_2.nextFlowPurchase = null;
    }

    private void start() {
        activity = Robolectric.buildActivity(NeActivity.class).setup();
        controller = PurchaseController.getInstance();
        // Lets the posted connection, product and owned-purchase answers run, then the log is
        // cleared so a test reads only lines its own calls produce.
        idle();
        ShadowLog.reset();
    }

    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static List<String> logs(String tag) {
        List<String> messages = new ArrayList<>();
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag(tag)) {
            messages.add(item.msg);
        }
        return messages;
    }

    /** A purchase whose signature no key made: only a test hands one to the billing stand-in. */
    private static z_2 forged(String token, int purchaseState, String signature) throws Exception {
        // g_2's purchase reads purchaseState 0 as PURCHASED and 2 as PENDING; the token also names
        // the order.
        JSONObject json = new JSONObject().put("orderId", "order-" + token).put("productId", PurchaseController.productId)
                .put("purchaseState", purchaseState).put("purchaseToken", token);
        return new z_2(json.toString(), signature);
    }

    @Test
    public void startInitializesBillingUntilTheActivityIsDestroyed() {
        start();
        assertTrue(controller.IsInitializeBilling());
        assertEquals(1, PurchaseController.productListDetails.size());

        // After destroy the flag is cleared by hand and a success is posted: the flag can stay
        // false only if that notification no longer reaches the controller.
        activity.pause().stop().destroy();
        controller._billing_initialize_succeeded = false;
        NotificationCenter.sharedInstance().postNotification(NotificationCenter.NotificationID.NotificationBillingInitSucceeded, null);
        assertFalse(controller.IsInitializeBilling());
    }

    @Test
    public void restoreKeepsTheTokenButRefusesForgedAndEmptySignatures() throws Exception {
        // Both are owned purchases; the kept token is that of the later one in the account list,
        // and neither makes isBuyWallPurchased true.
        g_2.ownedPurchases.add(forged("empty", 0, ""));
        g_2.ownedPurchases.add(forged("restored", 0, "Zm9yZ2Vk"));
        start();
        assertEquals("restored", controller.tokenForReset);
        assertFalse(controller.isBuyWallPurchased());
    }

    @Test
    public void productJsonListsTheCatalogOnceLoaded() throws Exception {
        // productListDetails is static, so clearing it before any activity exists shows the answer
        // given while no catalog is loaded.
        PurchaseController.productListDetails.clear();
        assertEquals("false", new JSONObject(PurchaseController.getInstance().GetValidProductsDataFromSource()).getString("AvailableProducts"));

        start();
        JSONObject json = new JSONObject(controller.GetValidProductsDataFromSource());
        assertEquals("true", json.getString("init"));
        JSONObject product = json.getJSONObject("validProducts").getJSONObject(UNLOCK);
        assertEquals(PurchaseController.productId, product.getString("productID"));
        assertEquals("$4.99", product.getString("price"));
        assertEquals(4.99, product.getDouble("priceValue"), 0.001);
        assertEquals("USD", product.getString("currency"));
        assertEquals("Unlock the full game", product.getString("title"));
    }

    @Test
    public void buyCancelledByTheUserOrRefusedBeforeInit() {
        start();
        // Nothing is queued and nothing is owned, so the flow answers 1 USER_CANCELED and the
        // failure is reported with the name empty.
        controller.buy();
        idle();
        assertEquals(List.of("fullHideWait", "fullHideWait", "backCallPurchaseFailItem empty"), logs("Callback"));

        ShadowLog.reset();
        // With billing marked uninitialised, buy logs one fullHideWait and no failure line.
        controller._billing_initialize_succeeded = false;
        controller.buy();
        idle();
        assertEquals(List.of("fullHideWait"), logs("Callback"));
    }

    @Test
    public void buyItemCancelledByTheUserOrRefusedWithItsNameAfterDisconnect() {
        start();
        controller.buyItem(UNLOCK);
        idle();
        assertEquals(List.of("fullHideWait", "fullHideWait", "backCallPurchaseFailItem empty"), logs("Callback"));

        ShadowLog.reset();
        // Posts onBillingServiceDisconnected; once it runs the flag is false and buyItem fails at
        // once with the name it was given.
        controller.mBillingClient.serviceDied();
        idle();
        assertFalse(controller.IsInitializeBilling());
        controller.buyItem("energy");
        idle();
        assertEquals(List.of("backCallPurchaseFailItem energy"), logs("Callback"));
    }

    @Test
    public void purchasedWithForgedSignatureIsReportedButNotUnlocked() throws Exception {
        start();
        // Delivered with OK by the next flow and added to the account; the purchase is logged to
        // both analytics, yet the game receives a failure for UNLOCK.
        g_2.nextFlowPurchase = forged("bought", 0, "Zm9yZ2Vk");
        controller.buy();
        idle();
        assertFalse(controller.isBuyWallPurchased());
        assertTrue(logs("FirebaseAnalytics").contains("logEvent IAP Bundle[{}]"));
        assertTrue(logs("DTDAnalytics").get(0).startsWith("customEvent BuyGame"));
        assertEquals(List.of("backCallPurchaseFailItem " + UNLOCK), logs("Callback"));

        // The account owns it now: the next flow is refused and the game goes back.
        ShadowLog.reset();
        // The previous flow took nextFlowPurchase and the account now holds productId, so g_2
        // answers 7 ITEM_ALREADY_OWNED.
        controller.buy();
        idle();
        assertTrue(logs("Callback").contains("fullBack"));
    }

    @Test
    public void pendingPurchaseCancels() throws Exception {
        start();
        // State 2 is PENDING: the game only hides its wait, with no success or failure line.
        g_2.nextFlowPurchase = forged("pending", 2, "Zm9yZ2Vk");
        controller.buy();
        idle();
        assertEquals(List.of("fullHideWait"), logs("Callback"));
    }

    @Test
    public void consumeReportsKnownAndUnknownTokens() throws Exception {
        g_2.ownedPurchases.add(forged("owned", 0, "Zm9yZ2Vk"));
        start();
        controller.currentSkuForbuy = PurchaseController.productId;
        // g_2 removes the token when the first consume is called, so the second, made before any
        // answer runs, already gets 8 ITEM_NOT_OWNED and a failure line.
        controller.consumePurchase("owned");
        controller.consumePurchase("owned");
        idle();
        assertEquals(List.of("backCallPurchaseItem " + UNLOCK, "backCallPurchaseFailItem " + UNLOCK), logs("Callback"));
    }

    @Test
    public void resetClearsTheUnlockOnceAndThenDoesNothing() throws Exception {
        g_2.ownedPurchases.add(forged("kept", 0, "Zm9yZ2Vk"));
        start();
        Callback.SetPortIapPur(1);
        // Restoring kept gave a token to reset; the first reset clears the flag and reports false,
        // the second logs nothing.
        controller.resetAndroidBuy();
        controller.resetAndroidBuy();
        assertFalse(controller.isBuyWallPurchased());
        assertEquals(List.of("purchaseResult false"), logs("Callback"));
    }

    @Test
    public void unlockFlagIsKeptAcrossStarts() {
        start();
        Callback.SetPortIapPur(1);
        // The second activity reads the flag back from the SharedPreferences the first one wrote.
        start();
        assertTrue(controller.isBuyWallPurchased());
    }

    @Test
    public void purchaseFailedDialogShowsItsStrings() {
        start();
        controller.purchaseFailedDialog();
        idle();
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("In-app purchase", shadowOf(dialog).getTitle().toString());
        assertEquals("The purchase could not be completed.", shadowOf(dialog).getMessage().toString());
        assertEquals("Cancel", dialog.getButton(DialogInterface.BUTTON_NEGATIVE).getText().toString());
    }

    @Test
    public void notificationsReachTheControllerAndRestoreReportsTheStickyFlag() {
        start();
        NotificationCenter center = NotificationCenter.sharedInstance();
        // Posting reaches the controller only through the observer methods it registered, so these
        // asserts show both ids are handled.
        center.postNotification(NotificationCenter.NotificationID.NotificationBillingInitFailed, null);
        assertFalse(controller.IsInitializeBilling());
        center.postNotification(NotificationCenter.NotificationID.NotificationBillingInitSucceeded, null);
        assertTrue(controller.IsInitializeBilling());

        controller.notification_productinformation(new NotificationCenter.Notification(null));
        // The same restore_completed call is made before and after restore_succeeded, which gets
        // the product id in upper case; the log ends with true after it.
        controller.notification_restore_completed(new NotificationCenter.Notification("other"));
        controller.notification_restore_succeeded(new NotificationCenter.Notification(PurchaseController.productId.toUpperCase()));
        controller.notification_restore_completed(new NotificationCenter.Notification("other"));
        assertEquals(List.of("purchaseResult false", "purchaseResult true", "fullHideWait", "purchaseResult true"), logs("Callback"));
    }

    @Test
    public void skuRules() {
        start();
        // The postfix is what follows the last dot: an id without a dot is kept whole, and one
        // ending in a dot gives the empty string.
        assertEquals("unlock_content", controller.getPostfixProduct("a.b.unlock_content"));
        assertEquals("energy", controller.getPostfixProduct("energy"));
        assertEquals("", controller.getPostfixProduct("energy."));
        assertEquals(PurchaseController.productId, controller.getBuyWallSku());
        assertTrue(controller.checkFullUnlockId(PurchaseController.productId));
        assertFalse(controller.checkBuyItem(PurchaseController.productId));
        assertEquals("", controller.getItemSkuFromName(UNLOCK));
        assertEquals(0, controller.getBuyGameProductDetailsIndex("energy"));
    }
}
