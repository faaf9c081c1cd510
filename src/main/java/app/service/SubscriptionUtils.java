package app.service;

import android.widget.Toast;

import com.galdenia.elvedor.MainActivity;
import com.galdenia.elvedor.R;
import com.revenuecat.purchases.EntitlementInfo;
import com.revenuecat.purchases.Package;
import com.revenuecat.purchases.PurchaserInfo;
import com.revenuecat.purchases.Purchases;
import com.revenuecat.purchases.PurchasesError;
import com.revenuecat.purchases.UpgradeInfo;
import com.revenuecat.purchases.interfaces.MakePurchaseListener;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

import app.elvedor.data.BillingManager;

/** Helpers for the pro dialog's plan rows: trial length, saving, and the buy action. */
public final class SubscriptionUtils {
    // An ISO 8601 period such as "P7D", "P1W" or "P1Y2M".
    private static final Pattern PERIOD =
            Pattern.compile("P(?:(\\d+)Y)?(?:(\\d+)M)?(?:(\\d+)W)?(?:(\\d+)D)?");

    /** Days in a store period, a month counted as 30 and a year as 365; null or malformed is 0. */
    public static int parsePeriodDays(String period) {
        if (period == null) {
            return 0;
        }
        Matcher m = PERIOD.matcher(period);
        if (!m.matches()) {
            return 0;
        }
        return part(m, 1) * 365 + part(m, 2) * 30 + part(m, 3) * 7 + part(m, 4);
    }

    private static int part(Matcher m, int group) {
        String value = m.group(group);
        return value == null ? 0 : Integer.parseInt(value);
    }

    /** The saving of a plan against paying monthly for the given months, in whole percent. */
    public static long discountPercent(long monthlyMicros, long planMicros, long months) {
        long total = monthlyMicros * months;
        return total <= 0 ? 0 : (total - planMicros) * 100 / total;
    }

    /**
     * The plan button's action. With another active subscription, the purchase replaces the first
     * such one.
     */
    public static Runnable purchaseOrUpgradeAction(MainActivity activity, PurchaserInfo info,
            Package pkg) {
        UpgradeInfo upgrade = null;
        if (info != null) {
            String sku = pkg.getProduct().getSku();
            for (String active : info.getActiveSubscriptions()) {
                if (!active.equals(sku)) {
                    upgrade = new UpgradeInfo(active);
                    break;
                }
            }
        }
        return new PurchaseAction(activity, pkg, upgrade);
    }

    /** Buys one package; a completed purchase sets pro from the "pro" entitlement. */
    public static final class PurchaseAction implements Runnable, MakePurchaseListener {
        public final MainActivity activity;
        public final Package pkg;
        public final UpgradeInfo upgrade;

        public PurchaseAction(MainActivity activity, Package pkg, UpgradeInfo upgrade) {
            this.activity = activity;
            this.pkg = pkg;
            this.upgrade = upgrade;
        }

        @Override
        public void run() {
            Purchases.getSharedInstance().purchasePackage(activity, pkg, upgrade, this);
        }

        @Override
        public void onCompleted(PurchaserInfo info) {
            EntitlementInfo entitlement = info.getEntitlements().get("pro");
            boolean active = entitlement != null && entitlement.isActive();
            BillingManager.getInstance(activity).setProStatus(activity, active);
        }

        @Override
        public void onError(PurchasesError error, boolean userCancelled) {
            // A user who cancelled needs no message.
            if (!userCancelled) {
                Toast.makeText(activity, activity.getString(R.string.text_alert_purchase_error),
                        Toast.LENGTH_LONG).show();
            }
        }
    }
}
