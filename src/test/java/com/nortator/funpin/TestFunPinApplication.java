package com.nortator.funpin;

import com.nortator.backend.BackendServer;

import java.io.IOException;

/**
 * The app under Robolectric (which picks it by name): FunPinApplication with the native library folder Fresco reads,
 * and funpin.server set to a backend stand-in on a free port unless given, before any test loads the URL classes.
 */
public class TestFunPinApplication extends FunPinApplication {
    @Override
    public void onCreate() {
        getApplicationInfo().nativeLibraryDir = getCacheDir().getPath();
        try {
            if (System.getProperty(BackendServer.PROPERTY) == null) {
                System.setProperty(BackendServer.PROPERTY, "http://127.0.0.1:" + BackendServer.start(0));
            }
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
        super.onCreate();
    }
}
