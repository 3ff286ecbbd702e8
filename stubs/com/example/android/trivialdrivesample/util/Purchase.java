// Stand-in for the in-app billing sample's purchase (the billing service is not rebuilt; see IabHelper).
package com.example.android.trivialdrivesample.util;

public class Purchase {
    private final String sku;
    boolean consumed;

    public Purchase(String sku) {
        this.sku = sku;
    }

    public String getSku() {
        return sku;
    }
}
