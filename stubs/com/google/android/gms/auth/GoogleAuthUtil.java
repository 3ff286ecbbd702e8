// Stand-in for Google's OAuth token service (sign-in is not rebuilt): there is no token service
// here, so every request fails as it would offline.
package com.google.android.gms.auth;

import android.content.Context;

import java.io.IOException;

public class GoogleAuthUtil {
    public static String getToken(Context context, String accountName, String scope) throws IOException {
        throw new IOException("no OAuth token service for " + accountName);
    }
}
