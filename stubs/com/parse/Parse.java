// Stand-in for the Parse SDK (the game's server). No Parse server can be had here: this SDK keeps an
// in-memory server for the running app, which starts empty when the app initializes Parse.
package com.parse;

import android.content.Context;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class Parse {
    /** The stand-in server: saved objects by class name, in the order they were first saved. */
    static final Map<String, List<ParseObject>> server = new HashMap<String, List<ParseObject>>();

    public static void initialize(Context context, String applicationId, String clientKey) {
        synchronized (server) {
            server.clear();
            ParseInstallation.current = null;
        }
    }

    static List<ParseObject> objectsOf(String className) {
        List<ParseObject> objects = server.get(className);
        if (objects == null) {
            objects = new ArrayList<ParseObject>();
            server.put(className, objects);
        }
        return objects;
    }
}
