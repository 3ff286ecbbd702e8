// Stand-in for the in-app billing sample's result (the billing service is not rebuilt; see IabHelper).
package com.example.android.trivialdrivesample.util;

public class IabResult {
    private final int response;

    public IabResult(int response) {
        this.response = response;
    }

    public boolean isSuccess() {
        return response == IabHelper.BILLING_RESPONSE_RESULT_OK;
    }

    public boolean isFailure() {
        return !isSuccess();
    }
}
