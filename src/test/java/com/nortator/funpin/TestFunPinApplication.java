package com.nortator.funpin;

/** The app under Robolectric (which picks it by name): FunPinApplication with the native library folder Fresco reads. */
public class TestFunPinApplication extends FunPinApplication {
    @Override
    public void onCreate() {
        getApplicationInfo().nativeLibraryDir = getCacheDir().getPath();
        super.onCreate();
    }
}
