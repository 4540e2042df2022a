package com.telbelor;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.res.Resources;
import android.util.Log;

/**
 * The bridge to the native game, which is not part of this project. The calls meant for the game
 * write one log line each, with their arguments: that line is what the game would receive.
 */
public class Callback
{
    private static final String TAG = "Callback";
    private static final String PREFERENCES = "purchases";
    private static final String KEY_PORT_IAP_PUR = "port_iap_pur";

    private static SharedPreferences preferences() {
        return NeActivity.getInstance().getSharedPreferences(PREFERENCES, Context.MODE_PRIVATE);
    }

    /**
     * Keeps the unlock flag (1 unlocked, 0 not) across starts.
     */
    public static void SetPortIapPur(int value) {
        preferences().edit().putInt(KEY_PORT_IAP_PUR, value).apply();
    }

    public static boolean IsPortIapPur() {
        return preferences().getInt(KEY_PORT_IAP_PUR, 0) == 1;
    }

    public static String getStringById(String name) {
        Resources resources = NeActivity.getInstance().getResources();
        return resources.getString(resources.getIdentifier(name, "string", NeActivity.getInstance().getPackageName()));
    }

    public static boolean IsSandBoxMode() {
        return NeActivity.getInstance().getResources().getBoolean(R.bool.sandbox_mode);
    }

    public static boolean IsFree2Play() {
        return NeActivity.getInstance().getResources().getBoolean(R.bool.free_to_play);
    }

    public static void backCallPurchaseItem(String strId) {
        Log.i(TAG, "backCallPurchaseItem " + strId);
    }

    public static void backCallPurchaseFailItem(String strId) {
        Log.i(TAG, "backCallPurchaseFailItem " + strId);
    }

    public static void purchaseResult(boolean purchased) {
        Log.i(TAG, "purchaseResult " + purchased);
    }

    public static void fullHideWait() {
        Log.i(TAG, "fullHideWait");
    }

    public static void fullBack() {
        Log.i(TAG, "fullBack");
    }

    public static void setUserPurchaserInfo(String product, float price, String currency) {
        Log.i(TAG, "setUserPurchaserInfo " + product + " " + price + " " + currency);
    }
}
