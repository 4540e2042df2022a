/*
 * Static int fields name three boolean resources, and the private constructor prevents instances.
 */
package com.appsflyer;

public final class R$bool {
   
   
   private R$bool() {
   }

   public static int abc_action_bar_embed_tabs = 2130968576;
   public static int abc_allow_stacked_button_bar = 2130968577;
   public static int abc_config_actionMenuItemAllCaps = 2130968578;
}
