/*
 * Static int fields identify four drawable resources, and the private constructor prevents
 * creating instances.
 */
package com.google.android.gms.plus;

public final class R$drawable {
   
   
   private R$drawable() {
   }

   /**
    * Values run consecutively through the four fields.
    */
   public static int ic_plusone_medium_off_client = 2131165323;
   public static int ic_plusone_small_off_client = 2131165324;
   public static int ic_plusone_standard_off_client = 2131165325;
   public static int ic_plusone_tall_off_client = 2131165326;
}
