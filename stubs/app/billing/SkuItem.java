// Stand-in for the billing library's product entry: one product id.
package app.billing;

public final class SkuItem {
    public final String sku;

    public SkuItem(String sku) {
        this.sku = sku;
    }
}
