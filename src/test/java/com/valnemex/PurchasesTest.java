/*
 * Drives in-app purchase and ad handling in SettingsActivity, MainActivity and ShowFileActivity
 * against the BillingClient, MobileAds and UnityAds classes on the test classpath. Owned purchases
 * are set through BillingClient.setOwnedPurchases, and tearDown clears them after each test.
 * Dialog texts are read only after the main looper has been drained.
 */
package com.valnemex;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.view.Menu;
import android.view.View;

import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.Purchase;
import com.google.android.gms.ads.MobileAds;
import com.unity3d.ads.UnityAds;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.fakes.RoboMenu;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.util.ReflectionHelpers;

@RunWith(RobolectricTestRunner.class)
public class PurchasesTest {
    /**
     * The product id the dialogs must show; an owned purchase with another id is treated as no
     * purchase.
     */
    private static final String PRODUCT = "sft_lifetime_adsfree14";

    @After
    public void tearDown() {
        BillingClient.setOwnedPurchases();
    }

    /**
     * Drains the looper before and after the click so the preference screen exists and the dialog
     * the click leads to is up before the test reads it.
     */
    private static SettingsActivity clickInSettings(String key) {
        SettingsActivity activity = Robolectric.setupActivity(SettingsActivity.class);
        shadowOf(Looper.getMainLooper()).idle();
        Ui.preference(activity, key).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        return activity;
    }

    private static String message() {
        shadowOf(Looper.getMainLooper()).idle();
        return shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString();
    }

    @Test
    public void withoutAPurchaseTheBuyDialogOffersTheProductAndTheFlowEndsUnpaid() {
        SettingsActivity activity = clickInSettings("Purchases");
        assertEquals(activity.getString(R.string.str_btadfree), shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getTitle().toString());
        // The message lists the id, a description with the id and type inapp, and a price of 0.00
        // USD.
        assertEquals(PRODUCT + " - One-time product " + PRODUCT + " of type inapp - 0.00 USD", message());

        // Confirming the buy dialog without paying ends with a dialog reading USER_CANCELED.
        Ui.press(DialogInterface.BUTTON_POSITIVE);
        assertEquals("USER_CANCELED", message());
    }

    @Test
    public void anOwnedPurchaseShowsItsStateAndOneOfAnotherProductIsIgnored() {
        BillingClient.setOwnedPurchases(new Purchase(PRODUCT, Purchase.PurchaseState.PURCHASED, true));
        SettingsActivity activity = clickInSettings("Purchases");
        // message() is also passed as the assertion message, so a failure shows the dialog text.
        assertTrue(message(), message().contains(activity.getString(R.string.str_purchase_state) + " : PURCHASED"));

        // When only another product is owned, the click shows the buy dialog again.
        BillingClient.setOwnedPurchases(new Purchase("another_product", Purchase.PurchaseState.PURCHASED, true));
        activity = clickInSettings("Purchases");
        assertEquals(activity.getString(R.string.str_btadfree), shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getTitle().toString());
    }

    @Test
    public void restoreSaysWhetherAPurchaseWasRestored() {
        SettingsActivity activity = clickInSettings("RestorePurchases");
        assertEquals(activity.getString(R.string.str_no_have_recovered_pr), message());

        // With the product owned, restore reports success instead of nothing recovered.
        BillingClient.setOwnedPurchases(new Purchase(PRODUCT, Purchase.PurchaseState.PURCHASED, true));
        activity = clickInSettings("RestorePurchases");
        assertEquals(activity.getString(R.string.str_success_restore_pr), message());
    }

    @Test
    public void theMainScreenKeepsAdsWhenTheCloudCheckRefusesAnOwnedPurchase() {
        BillingClient.setOwnedPurchases(new Purchase(PRODUCT, Purchase.PurchaseState.PURCHASED, true));
        MainActivity activity = Robolectric.setupActivity(MainActivity.class);
        shadowOf(Looper.getMainLooper()).idle();

        // Although the product is owned, the main screen keeps the purchase status hidden, the top
        // ad shown and _IsPurchased false.
        assertEquals(View.GONE, activity.findViewById(R.id.MainAct_TvPurchaseStatus).getVisibility());
        assertEquals(View.VISIBLE, activity.findViewById(R.id.MainAct_LLTopAd).getVisibility());
        assertFalse(ReflectionHelpers.<Boolean>getField(activity, "_IsPurchased"));
    }

    @Test
    public void adsRunThroughTheStandInsUntilBoughtOrDestroyed() {
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
        MainActivity activity = controller.get();
        shadowOf(Looper.getMainLooper()).idle();
        Menu menu = new RoboMenu(activity);
        activity.onCreateOptionsMenu(menu);
        // Before a purchase the first menu item is hidden and the main banner frame is visible.
        assertFalse(menu.getItem(0).isVisible());
        assertEquals(View.VISIBLE, activity.findViewById(R.id.frm_banner_main).getVisibility());

        // onPurchaseCompleted hides the top ad layout at once; pause, stop and destroy then end
        // the activity with its ads.
        activity.onPurchaseCompleted();
        assertEquals(View.GONE, activity.findViewById(R.id.MainAct_LLTopAd).getVisibility());
        controller.pause().stop().destroy();
    }

    @Test
    public void aScreenStartedBeforeTheAdSdksAreReadyInitializesThemAndLoadsItsBanner() {
        // Clearing MobileAds' _Status field returns it to the state before initialization, so
        // SettingsActivity has to initialize the ad classes itself.
        ReflectionHelpers.setStaticField(MobileAds.class, "_Status", null);
        SettingsActivity activity = Robolectric.setupActivity(SettingsActivity.class);
        assertNotNull(MobileAds.getInitializationStatus());
        // The activity's _AdsControl must hold the frm_banner_settings frame as its _FrmBanner.
        assertSame(activity.findViewById(R.id.frm_banner_settings), ReflectionHelpers.getField(ReflectionHelpers.getField(activity, "_AdsControl"), "_FrmBanner"));
        assertTrue(UnityAds.isInitialized());
    }

    @Test
    public void settingsAndViewerCreateTheirAdsOnlyWhenNotBought() {
        // With IsPurchased true, neither activity creates _AdsControl and adMobView is gone;
        // without the extra, both create one.
        Intent bought = new Intent().putExtra("IsPurchased", true);
        SettingsActivity settings = Robolectric.buildActivity(SettingsActivity.class, bought).setup().get();
        assertNull(ReflectionHelpers.getField(settings, "_AdsControl"));
        assertEquals(View.GONE, settings.findViewById(R.id.adMobView).getVisibility());
        assertNull(ReflectionHelpers.getField(Robolectric.buildActivity(ShowFileActivity.class, bought).setup().get(), "_AdsControl"));

        assertNotNull(ReflectionHelpers.getField(Robolectric.setupActivity(SettingsActivity.class), "_AdsControl"));
        assertNotNull(ReflectionHelpers.getField(Robolectric.setupActivity(ShowFileActivity.class), "_AdsControl"));
    }
}
