/*
 * Holds one static int identifier for a string resource and is never instantiated.
 */
package com.google.android.gms.gcm;

public final class R$string {
   
   
   private R$string() {
   }

   public static int gcm_fallback_notification_channel_label = 2131558487;
}
