/*
 * Static int fields name six integer resources; they are used without an instance because the
 * constructor is private.
 */
package com.appsflyer;

public final class R$integer {
   
   
   private R$integer() {
   }

   /**
    * Values rise by one per field, in order.
    */
   public static int abc_config_activityDefaultDur = 2131296256;
   public static int abc_config_activityShortDur = 2131296257;
   public static int cancel_button_image_alpha = 2131296258;
   public static int config_tooltipAnimTime = 2131296259;
   public static int google_play_services_version = 2131296260;
   public static int status_bar_notification_info_maxnum = 2131296261;
}
