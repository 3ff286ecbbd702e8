// Stand-in for the AndModPlug player of a raw MOD resource (see PlayerThread): it reads the module
// and keeps which one is loaded.
package com.peculiargames.andmodplug;

import android.content.Context;

import java.io.IOException;
import java.io.InputStream;

public class MODResourcePlayer extends PlayerThread {
    private final Context context;
    private int loadedResource;
    private byte[] module;

    public MODResourcePlayer(Context context) {
        this.context = context;
    }

    public synchronized boolean LoadMODResource(int resourceId) {
        try (InputStream in = context.getResources().openRawResource(resourceId)) {
            module = in.readAllBytes();
            loadedResource = resourceId;
            return true;
        } catch (IOException e) {
            return false;
        }
    }

    public synchronized int getLoadedResource() {
        return loadedResource;
    }
}
