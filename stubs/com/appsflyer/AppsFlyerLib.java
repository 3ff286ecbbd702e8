// Stand-in for the AppsFlyer attribution SDK: it keeps the developer key; no attribution service
// is reached.
package com.appsflyer;

public class AppsFlyerLib {
    private static String devKey;

    public static synchronized void setAppsFlyerKey(String key) {
        devKey = key;
    }
}
