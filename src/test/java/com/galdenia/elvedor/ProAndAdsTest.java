/*
 * Tests pro status and ads on MainActivity. The tests set the store answer through Purchases and
 * give the ad manager InterstitialAd and NativeAd objects that they build and then inspect.
 * assertPro checks the stored flag and the banner together. restore opens the pro dialog, taps
 * Restore and returns the latest toast. act runs a service action and waits until adStartingThread
 * is cleared, so ad timing and result dialogs can be checked afterwards. Every test starts from
 * TestSupport.reset().
 */
package com.galdenia.elvedor;

import static com.galdenia.elvedor.TestSupport.dialog;
import static com.galdenia.elvedor.TestSupport.idle;
import static com.galdenia.elvedor.TestSupport.laid;
import static com.galdenia.elvedor.TestSupport.start;
import static com.galdenia.elvedor.TestSupport.texts;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import app.elvedor.data.AdManager;
import app.service.ProPrefs;
import app.service.SubscriptionUtils;

import com.google.android.gms.ads.AdLoader;
import com.google.android.gms.ads.interstitial.InterstitialAd;
import com.google.android.gms.ads.nativead.NativeAd;
import com.google.android.gms.ads.nativead.NativeAdView;
import com.revenuecat.purchases.Offering;
import com.revenuecat.purchases.PurchaserInfo;
import com.revenuecat.purchases.Purchases;

import java.time.Duration;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowSystemClock;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class ProAndAdsTest {

    @Before
    public void setUp() {
        TestSupport.reset();
    }

    static void assertPro(MainActivity a, boolean pro) {
        assertEquals(pro, ProPrefs.isProEnabled(a));
        // The two must agree: pro means the flag is set and the banner is gone, and free means the
        // flag is off and the banner is visible.
        assertEquals(pro ? View.GONE : View.VISIBLE, a.proView.getVisibility());
    }

    static String restore(MainActivity a) {
        a.showProDialog();
        idle();
        dialog().findViewById(R.id.dialogPro_restore).performClick();
        idle();
        // Only the latest toast is returned, so earlier toasts, such as the checking message, must
        // be checked with showedToast.
        return ShadowToast.getTextOfLatestToast();
    }

    // Runs a service action on the ad-gated thread to its end.
    static void act(MainActivity a, int action) throws InterruptedException {
        a.performServiceAction(action, true);
        while (a.adStartingThread != null) Thread.sleep(10);
        // Runs the UI work the thread posted, such as showing the result dialog.
        idle();
    }

    @Test
    public void proDialogListsFeaturesAndPlansAndBuyingFails() {
        MainActivity a = start();
        a.proView.performClick();
        idle();
        ViewGroup features = dialog().findViewById(R.id.dialogPro_featuresRecyclerView);
        laid(features);
        // Four feature rows. The three plans show prices and badges from the current offering; for
        // example, 12 × $1.99 = $23.88 against $9.99 gives the 58% saving.
        assertEquals(4, features.getChildCount());
        ViewGroup plans = dialog().findViewById(R.id.dialogPro_subRecyclerView);
        List<String> rows = texts(laid(plans));
        assertTrue(rows.toString(), rows.containsAll(List.of("Monthly – $1.99", "Try 7 days free",
                "Annual – $9.99", "Save 58%", "Lifetime – $29.99", "Save 87%")));
        plans.getChildAt(0).findViewById(R.id.recyclerView_subscription_button).performClick();
        idle();
        // Buying the first plan fails with the purchase-error toast and the user stays free.
        assertEquals(a.getString(R.string.text_alert_purchase_error), ShadowToast.getTextOfLatestToast());
        assertPro(a, false);
    }

    // A native ad held from free time is dropped once a restore turns pro on: the result dialog shows none.
    @Test
    public void restoreFindsNothingUntilTheStoreAnswersPaid() throws Exception {
        MainActivity a = start();
        // The native ad is held while the user is still free.
        a.getAdManager().setNativeAd(new NativeAd("H", "B", "Go", null, 4.5, null, null));
        assertEquals(a.getString(R.string.text_alert_restore_not_found), restore(a));
        assertTrue(ShadowToast.showedToast(a.getString(R.string.text_alert_restore_checking)));
        assertPro(a, false);
        dialog().findViewById(R.id.dialogPro_back).performClick();
        TestSupport.paid();
        assertEquals(a.getString(R.string.text_alert_restore_found), restore(a));
        assertPro(a, true);
        // After the restore turns pro on, the result dialog's ad slot stays gone and empty.
        act(a, 3);
        FrameLayout slot = dialog().findViewById(R.id.dialogOptimized_ad_container);
        assertEquals(View.GONE, slot.getVisibility());
        assertEquals(0, slot.getChildCount());
    }

    @Test
    public void lifetimeOwnerIsRecognisedAndAdsGoOff() {
        // Owning the lifetime product counts as pro even with no active subscription.
        Purchases.getSharedInstance().setPurchaserInfo(new PurchaserInfo(Map.of(), Set.of("license_pro_lifetime"), Set.of()));
        MainActivity a = start();
        // Closes the alert that is showing at start by pressing its positive button.
        a.getDialogManager().alertHolder.positiveButton.performClick();
        a.getAdManager().interstitialAd = new InterstitialAd();
        a.showProDialog();
        idle();
        assertTrue(texts(laid(dialog().getWindow().getDecorView())).contains(a.getString(R.string.text_pro_activated_text)));
        // After the pro dialog is shown, the ad manager no longer holds the interstitial.
        assertNull(a.getAdManager().interstitialAd);
        assertPro(a, true);
    }

    // The store's answer at the start decides pro: a flag left from before does not.
    @Test
    public void proFollowsOnlyTheStoreAnswerFromTheStart() {
        // A pro flag left from an earlier run is set before start, yet the app starts free until
        // the store answers.
        ProPrefs.setProEnabled(TestSupport.context(), true);
        MainActivity a = start();
        assertPro(a, false);
        Purchases.getSharedInstance().updatedListener.onReceived(TestSupport.PAID);
        idle();
        assertPro(a, true);
        TestSupport.paid();
        assertPro(start(), true);
    }

    @Test
    public void interstitialShowsAroundConnectAtMostOncePerTenSeconds() throws Exception {
        MainActivity a = start();
        // Moves the clock 10 s ahead so that the first action is allowed to show the interstitial.
        ShadowSystemClock.advanceBy(Duration.ofSeconds(10));
        AdManager ads = a.getAdManager();
        assertTrue(ads.initialized);
        assertNull(ads.interstitialAd);
        InterstitialAd ad = new InterstitialAd();
        ads.interstitialAd = ad;
        ads.setNativeAd(new NativeAd("H", "B", "Go", null, 4.5, null, null));
        act(a, 3);
        assertEquals(1, ad.showCount);
        act(a, 4);
        // A second action right after the first shows nothing; only after another 10 s does the
        // count reach 2.
        assertEquals(1, ad.showCount);
        ShadowSystemClock.advanceBy(Duration.ofSeconds(10));
        act(a, 3);
        assertEquals(2, ad.showCount);
    }

    @Test
    public void nativeAdIsBoundIntoTheResultDialogWhileItIsOpen() {
        MainActivity a = start();
        // Opens the result dialog before any native ad exists, so its slot starts out gone.
        a.showOptimizeDialog(a.findActiveItem(), true);
        idle();
        FrameLayout slot = dialog().findViewById(R.id.dialogOptimized_ad_container);
        assertEquals(View.GONE, slot.getVisibility());
        a.getAdManager().setNativeAd(new NativeAd("H", "B", "Go", null, 4.5, null, null));
        idle();
        NativeAdView view = (NativeAdView) slot.getChildAt(0);
        assertEquals("H", ((TextView) view.getHeadlineView()).getText().toString());
        // The ad has no icon or advertiser, so those views are gone.
        assertEquals(View.GONE, view.getIconView().getVisibility());
        assertEquals(View.GONE, view.getAdvertiserView().getVisibility());
        dialog().findViewById(R.id.dialogOptimized_back).performClick();
        idle();
        // Closing the dialog removes its native-ad listener.
        assertTrue(a.getAdManager().nativeAdListeners.isEmpty());
    }

    @Test
    public void proUsersGetNoAds() throws Exception {
        TestSupport.paid();
        MainActivity a = start();
        AdManager ads = a.getAdManager();
        AdLoader loader = ads.adLoader;
        InterstitialAd ad = new InterstitialAd();
        ads.interstitialAd = ad;
        act(a, 3);
        dialog().dismiss();
        act(a, 4);
        // A pro user gets no interstitial on either action, and the ad loader is never replaced.
        assertEquals(0, ad.showCount);
        assertSame(loader, ads.adLoader);
    }

    @Test
    public void trialDaysAndSavingsFromStoreValues() {
        assertEquals(7, SubscriptionUtils.parsePeriodDays("P1W"));
        assertEquals(30, SubscriptionUtils.parsePeriodDays("P1M"));
        // 1 year, 2 months, 3 weeks and 4 days give 365 + 60 + 21 + 4 = 450 days.
        assertEquals(450, SubscriptionUtils.parsePeriodDays("P1Y2M3W4D"));
        for (String bad : new String[]{null, "", "7D", "P1D1W", "PXD"}) {
            assertEquals(bad, 0, SubscriptionUtils.parsePeriodDays(bad));
        }
        assertEquals(0, SubscriptionUtils.discountPercent(0, 9990000, 12));
        // A monthly price of 1,000,000 × 12 = 12,000,000 against an annual price of 13,000,000
        // makes the annual plan 8.3% dearer, which rounds to -8. A monthly price of 0 gives 0.
        assertEquals(-8, SubscriptionUtils.discountPercent(1000000, 13000000, 12));
    }

    @Test
    public void upgradeReplacesOnlyAnotherActiveSubscription() {
        Offering plans = Purchases.getSharedInstance().offerings.getCurrent();
        PurchaserInfo monthly = new PurchaserInfo(Map.of(), Set.of(), Set.of("license_pro_monthly"));
        // Only a different plan that is already active is returned as the one to replace. Buying
        // the same plan, or buying with no purchaser info, replaces nothing.
        assertEquals("license_pro_monthly", upgrade(monthly, plans.getAnnual()));
        assertNull(upgrade(monthly, plans.getMonthly()));
        assertNull(upgrade(null, plans.getAnnual()));
    }

    static String upgrade(PurchaserInfo info, com.revenuecat.purchases.Package pkg) {
        // The first argument is passed as null; the returned value is cast to PurchaseAction to
        // read its upgrade field.
        SubscriptionUtils.PurchaseAction action = (SubscriptionUtils.PurchaseAction) SubscriptionUtils.purchaseOrUpgradeAction(null, info, pkg);
        return action.upgrade == null ? null : action.upgrade.oldSku;
    }
}
