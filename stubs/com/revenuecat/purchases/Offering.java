// Stand-in for RevenueCat's Offering: the monthly, annual and lifetime plans (each may be null).
package com.revenuecat.purchases;

public final class Offering {
    public final Package monthly;
    public final Package annual;
    public final Package lifetime;

    public Offering(Package monthly, Package annual, Package lifetime) {
        this.monthly = monthly;
        this.annual = annual;
        this.lifetime = lifetime;
    }

    public Package getMonthly() {
        return monthly;
    }

    public Package getAnnual() {
        return annual;
    }

    public Package getLifetime() {
        return lifetime;
    }
}
