package com.telbelor;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/**
 * Starts the app as Android would: builds NeActivity, lets the main looper run, then prints what
 * the game would read first.
 */
@RunWith(RobolectricTestRunner.class)
public class Launch
{
    @Test
    public void start() {
        Robolectric.buildActivity(NeActivity.class).setup();
        shadowOf(Looper.getMainLooper()).idle();
        PurchaseController controller = PurchaseController.getInstance();
        System.out.println(controller.GetValidProductsDataFromSource());
        System.out.println("isBuyWallPurchased: " + controller.isBuyWallPurchased());
    }
}
