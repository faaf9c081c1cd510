/*
 * Fills the restore dialog's plan list once purchaser info arrives. It then requests offerings. If
 * the lifetime product is already owned, it disables ads and posts an AdAndAlertRunnable on the UI
 * thread. Otherwise it rebuilds the holder's items as monthly, annual and lifetime entries, each
 * carrying prices, trial wording, colors, a button drawable and a purchase action. Errors, null
 * offerings and a missing current offering all lead to the holder's showLoading.
 */
package app.dialogs;

import android.view.View;

import app.elvedor.data.BillingManager;
import app.service.MainThreadRunnable;
import app.service.SubscriptionUtils;
import com.android.billingclient.api.SkuDetails;
import com.galdenia.elvedor.MainActivity;
import com.galdenia.elvedor.R;
import com.revenuecat.purchases.Offering;
import com.revenuecat.purchases.Offerings;
import com.revenuecat.purchases.PurchaserInfo;
import com.revenuecat.purchases.Purchases;
import com.revenuecat.purchases.PurchasesError;
import com.revenuecat.purchases.interfaces.ReceiveOfferingsListener;
import com.revenuecat.purchases.interfaces.ReceivePurchaserInfoListener;

import app.model.DnsListItem;

import java.util.ArrayList;
import java.util.Objects;

public final class PurchaseInfoListener implements ReceivePurchaserInfoListener {
    public final RestoreDialogHolder owner;

    public PurchaseInfoListener(RestoreDialogHolder restoreDialogHolder) {
        this.owner = restoreDialogHolder;
    }

    @Override
    public final void onError(PurchasesError purchasesError) {
        // A purchaser-info failure ends here, and offerings are never requested.
        this.owner.showLoading();
    }

    @Override
    public final void onReceived(PurchaserInfo purchaserInfo) {
        // Throws NullPointerException when there is no billing manager instance, before any
        // request is made.
        Objects.requireNonNull(BillingManager.getInstance(this.owner.activity));
        // Offerings are requested only after purchaser info arrives, because the callback below
        // reads purchaserInfo for owned products and active subscriptions.
        Purchases.getSharedInstance().getOfferings(new ReceiveOfferingsListener() {

            @Override
            public final void onError(PurchasesError purchasesError) {
                // A failure to load offerings takes the same path as a purchaser-info failure.
                PurchaseInfoListener.this.owner.showLoading();
            }

            @Override
            public final void onReceived(Offerings offerings) {
                String str;
                RestoreDialogHolder restoreDialogHolder = PurchaseInfoListener.this.owner;
                DnsListItem dnsListItem;
                // The list is cleared first, so a repeated callback rebuilds it instead of
                // appending a second set.
                restoreDialogHolder.items.clear();
                // When lifetime is owned, no plans are listed, and this branch does not notify the
                // adapter.
                if (purchaserInfo.getAllPurchasedSkus().contains("license_pro_lifetime")) {
                    restoreDialogHolder.activity.getAdManager().disableAds();
                    MainActivity mainActivity = restoreDialogHolder.activity;
                    Objects.requireNonNull(mainActivity);
                    mainActivity.runOnUiThread(new AdAndAlertRunnable(mainActivity, 1));
                } else {
                    // When offerings are null or there is no current offering, items stays empty
                    // and showLoading is called. The adapter is still notified below.
                    if (offerings == null) {
                        restoreDialogHolder.showLoading();
                    } else {
                        Offering current = offerings.getCurrent();
                        if (current == null) {
                            restoreDialogHolder.showLoading();
                        } else {
                            // The progress bar is swapped for the list only when a current
                            // offering exists.
                            restoreDialogHolder.progressBar.setVisibility(View.GONE);
                            restoreDialogHolder.listView.setVisibility(View.VISIBLE);
                            ArrayList<DnsListItem> arrayList = restoreDialogHolder.items;
                            MainActivity mainActivity2 = restoreDialogHolder.activity;
                            // Items are added in a fixed order: monthly, then annual, then
                            // lifetime.
                            com.revenuecat.purchases.Package monthly = current.getMonthly();
                            if (monthly == null) {
                                dnsListItem = null;
                            } else {
                                SkuDetails product = monthly.getProduct();
                                // Zero or fewer trial days select the upgrade label, blue color
                                // and blue button. A positive count, say 7, selects the try label
                                // with 7, an alert text and green styling.
                                int parsePeriodDays = SubscriptionUtils.parsePeriodDays(product.getFreeTrialPeriod());
                                // If getIntroductoryPrice() is empty, getPrice() is shown as the
                                // price. Otherwise getIntroductoryPrice() is shown.
                                if (product.getIntroductoryPrice().equals("")) {
                                    str = product.getPrice();
                                } else {
                                    str = product.getIntroductoryPrice();
                                }
                                // The chosen price fills both the title and the text.
                                String string = mainActivity2.getString(R.string.text_pro_plan_monthly_title, new Object[]{str});
                                String string2 = mainActivity2.getString(R.string.text_pro_plan_monthly_text, new Object[]{str});
                                String string3 = parsePeriodDays <= 0 ? mainActivity2.getString(R.string.text_pro_upgrade) : mainActivity2.getString(R.string.text_pro_try, new Object[]{Integer.valueOf(parsePeriodDays)});
                                // The alert text exists only when there is a trial, and it embeds
                                // the title string.
                                String string4 = parsePeriodDays <= 0 ? null : mainActivity2.getString(R.string.text_pro_alert, new Object[]{string});
                                int i12 = parsePeriodDays <= 0 ? R.color.blue_transparent : R.color.green_transparent;
                                int i13 = parsePeriodDays <= 0 ? R.drawable.button_blue : R.drawable.button_green;
                                // purchaserInfo is passed to purchaseOrUpgradeAction together with
                                // the package.
                                dnsListItem = new DnsListItem(monthly, i12, i13, null, string, string2, string3, string4, SubscriptionUtils.purchaseOrUpgradeAction(mainActivity2, purchaserInfo, monthly));
                            }
                            arrayList.add(dnsListItem);
                            ArrayList<DnsListItem> arrayList2 = restoreDialogHolder.items;
                            MainActivity mainActivity3 = restoreDialogHolder.activity;
                            // Monthly is read again here so the annual entry can show its saving
                            // against it.
                            com.revenuecat.purchases.Package monthly2 = current.getMonthly();
                            com.revenuecat.purchases.Package annual = current.getAnnual();
                            if (annual == null) {
                                dnsListItem = null;
                            } else {
                                // saveText stays null when there is no monthly package or when the
                                // saving is not positive.
                                String saveText = null;
                                if (monthly2 != null) {
                                    // Each product's value is chosen as getPriceAmountMicros() when
                                    // getIntroductoryPrice() is empty and getIntroductoryPriceAmountMicros()
                                    // otherwise, and 12 is passed here. Only a positive result
                                    // is shown, as a percent; for example, 20 becomes "20%".
                                    long discountPercent = SubscriptionUtils.discountPercent(monthly2.getProduct().getIntroductoryPrice().equals("") ? monthly2.getProduct().getPriceAmountMicros() : monthly2.getProduct().getIntroductoryPriceAmountMicros(), annual.getProduct().getIntroductoryPrice().equals("") ? annual.getProduct().getPriceAmountMicros() : annual.getProduct().getIntroductoryPriceAmountMicros(), 12L);
                                    if (discountPercent > 0) {
                                        saveText = mainActivity3.getString(R.string.text_pro_save, new Object[]{discountPercent + "%"});
                                    }
                                }
                                // The annual price, trial days, alert and styling follow the same
                                // rules as monthly.
                                SkuDetails product2 = annual.getProduct();
                                int parsePeriodDays2 = SubscriptionUtils.parsePeriodDays(product2.getFreeTrialPeriod());
                                String price2;
                                if (product2.getIntroductoryPrice().equals("")) {
                                    price2 = product2.getPrice();
                                } else {
                                    price2 = product2.getIntroductoryPrice();
                                }
                                String string5 = mainActivity3.getString(R.string.text_pro_plan_annual_title, new Object[]{price2});
                                String string6 = mainActivity3.getString(R.string.text_pro_plan_annual_text, new Object[]{price2});
                                String string7 = parsePeriodDays2 <= 0 ? mainActivity3.getString(R.string.text_pro_upgrade) : mainActivity3.getString(R.string.text_pro_try, new Object[]{Integer.valueOf(parsePeriodDays2)});
                                String string8 = parsePeriodDays2 <= 0 ? null : mainActivity3.getString(R.string.text_pro_alert, new Object[]{string5});
                                int i16 = parsePeriodDays2 <= 0 ? R.color.blue_transparent : R.color.green_transparent;
                                int i17 = parsePeriodDays2 <= 0 ? R.drawable.button_blue : R.drawable.button_green;
                                dnsListItem = new DnsListItem(annual, i16, i17, saveText, string5, string6, string7, string8, SubscriptionUtils.purchaseOrUpgradeAction(mainActivity3, purchaserInfo, annual));
                            }
                            arrayList2.add(dnsListItem);
                            ArrayList<DnsListItem> arrayList3 = restoreDialogHolder.items;
                            MainActivity mainActivity4 = restoreDialogHolder.activity;
                            com.revenuecat.purchases.Package monthly3 = current.getMonthly();
                            com.revenuecat.purchases.Package lifetime = current.getLifetime();
                            if (lifetime == null) {
                                dnsListItem = null;
                            } else {
                                // The lifetime action is built without purchaserInfo. With one or
                                // more active subscriptions, it is wrapped in a
                                // MainThreadRunnable.
                                Runnable runnable = SubscriptionUtils.purchaseOrUpgradeAction(mainActivity4, null, lifetime);
                                if (purchaserInfo.getActiveSubscriptions().size() > 0) {
                                    runnable = new MainThreadRunnable(mainActivity4, runnable);
                                }
                                String saveText2 = null;
                                if (monthly3 != null) {
                                    // The lifetime side always uses getPriceAmountMicros() whatever
                                    // getIntroductoryPrice() holds, and
                                    // 120 is passed instead of 12.
                                    long discountPercent2 = SubscriptionUtils.discountPercent(monthly3.getProduct().getIntroductoryPrice().equals("") ? monthly3.getProduct().getPriceAmountMicros() : monthly3.getProduct().getIntroductoryPriceAmountMicros(), lifetime.getProduct().getPriceAmountMicros(), 120L);
                                    if (discountPercent2 > 0) {
                                        saveText2 = mainActivity4.getString(R.string.text_pro_save, new Object[]{discountPercent2 + "%"});
                                    }
                                }
                                // Lifetime shows getPrice() directly, without choosing an
                                // introductory price. It always gets the upgrade label, blue
                                // styling and no alert, whatever its trial period.
                                String string9 = lifetime.getProduct().getPrice();
                                String string10 = mainActivity4.getString(R.string.text_pro_plan_lifetime_title, new Object[]{string9});
                                String string11 = mainActivity4.getString(R.string.text_pro_plan_lifetime_text, new Object[]{string9});
                                String string12 = mainActivity4.getString(R.string.text_pro_upgrade);
                                dnsListItem = new DnsListItem(lifetime, R.color.blue_transparent, R.drawable.button_blue, saveText2, string10, string11, string12, null, runnable);
                            }
                            arrayList3.add(dnsListItem);
                        }
                    }
                    // notifyDataSetChanged() is called only if an adapter is already set.
                    if (restoreDialogHolder.listView.getAdapter() != null) {
                        restoreDialogHolder.listView.getAdapter().notifyDataSetChanged();
                    }
                }
            }
        });
    }
}
