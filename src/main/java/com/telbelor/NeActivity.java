/*
 * Hosts the game: on creation it records itself as the shared instance, shows the main layout,
 * gets Firebase Analytics and has PurchaseController set up its billing service, and each later
 * lifecycle step is handed to that controller. Static helpers let code outside the activity reach
 * the shared instance to hide the loading view or log an event.
 */
package com.telbelor;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;

import com.google.firebase.analytics.FirebaseAnalytics;

/**
 * The game's activity: it sets up the purchase controller and hands its lifecycle on to it.
 */
public class NeActivity extends Activity
{
    private static NeActivity instance = null;

    private final ExternalTools _external_tools = new ExternalTools();
    private FirebaseAnalytics _analytics;

    public static NeActivity getInstance() {
        return instance;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Set before setupService so that code reached from it through getInstance, as Callback's
        // methods go, finds this activity; each later onCreate replaces it.
        instance = this;
        setContentView(R.layout.activity_main);
        _analytics = FirebaseAnalytics.getInstance(this);
        PurchaseController.getInstance().setupService(this);
    }

    @Override
    protected void onStart() {
        super.onStart();
        PurchaseController.getInstance().startUsingService();
    }

    @Override
    protected void onResume() {
        super.onResume();
        PurchaseController.getInstance().resumeUsingService();
    }

    @Override
    protected void onPause() {
        // Pause, stop and destroy reach the controller before the framework's own step, while
        // start and resume reach it after.
        PurchaseController.getInstance().pauseUsingService();
        super.onPause();
    }

    @Override
    protected void onStop() {
        PurchaseController.getInstance().stopUsingService();
        super.onStop();
    }

    @Override
    protected void onDestroy() {
        PurchaseController.getInstance().destroyUsingService();
        super.onDestroy();
    }

    public static void hideLoading() {
        instance.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                instance.findViewById(R.id.loading).setVisibility(View.GONE);
            }
        });
    }

    public static void FBAnalyticsEvents(String event) {
        instance.getAnalytics().a(event, new Bundle());
    }

    public ExternalTools getExternalTools() {
        return _external_tools;
    }

    public FirebaseAnalytics getAnalytics() {
        return _analytics;
    }
}
