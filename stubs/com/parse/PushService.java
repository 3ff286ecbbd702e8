// Stand-in for the Parse SDK's push service (see Parse.java): it keeps the subscribed channels;
// no pushes arrive here.
package com.parse;

import android.app.Activity;
import android.content.Context;

import java.util.Set;
import java.util.TreeSet;

public class PushService {
    private static final Set<String> channels = new TreeSet<String>();
    private static Class<? extends Activity> defaultCallback;

    public static synchronized void setDefaultPushCallback(Context context, Class<? extends Activity> cls) {
        defaultCallback = cls;
    }

    public static synchronized void subscribe(Context context, String channel, Class<? extends Activity> cls) {
        channels.add(channel);
    }

    public static synchronized Set<String> getSubscriptions(Context context) {
        return new TreeSet<String>(channels);
    }
}
