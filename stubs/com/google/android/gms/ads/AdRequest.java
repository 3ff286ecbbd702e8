// Stand-in for the Google Mobile Ads request (the ad service is not rebuilt; no ad is fetched).
package com.google.android.gms.ads;

public class AdRequest {
    private AdRequest() {
    }

    public static class Builder {
        public AdRequest build() {
            return new AdRequest();
        }
    }
}
