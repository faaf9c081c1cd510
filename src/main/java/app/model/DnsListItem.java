/*
 * Holds one plan row's display data and its purchase action; every field is final and set once by
 * the constructor.
 */
package app.model;

import com.revenuecat.purchases.Package;

/**
 * One plan row of the pro dialog; saveText and alertText may be null, runnable buys the plan.
 */
public final class DnsListItem {
    /**
     * The RevenueCat package this row offers.
     */
    public final Package plan;
    public final int colorRes;
    public final int buttonRes;
    public final String saveText;
    public final String title;
    public final String text;
    public final String buttonText;
    public final String alertText;
    /**
     * Runs when the row's button is pressed to buy the plan.
     */
    public final Runnable runnable;

    public DnsListItem(Package plan, int colorRes, int buttonRes, String saveText, String title, String text,
                       String buttonText, String alertText, Runnable runnable) {
        this.plan = plan;
        this.colorRes = colorRes;
        this.buttonRes = buttonRes;
        this.saveText = saveText;
        this.title = title;
        this.text = text;
        this.buttonText = buttonText;
        this.alertText = alertText;
        this.runnable = runnable;
    }
}
