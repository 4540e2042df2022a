// Stand-in for Firebase Analytics, which is not served here: it logs each event with its parameters.
package com.google.firebase.analytics;

import android.content.Context;
import android.os.Bundle;
import android.util.Log;

public final class FirebaseAnalytics {
    public static FirebaseAnalytics getInstance(Context context) {
        return new FirebaseAnalytics();
    }

    /** Logs an event (the library's logEvent, under its obfuscated name). */
    public void a(String event, Bundle params) {
        Log.i("FirebaseAnalytics", "logEvent " + event + " " + params);
    }
}
