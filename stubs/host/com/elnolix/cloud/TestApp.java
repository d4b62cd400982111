// Stands in for the installer of the phone: Robolectric creates this instead of App (it looks for
// Test<Application> beside the application) and it gives the app the native library folder that an
// installed app has, which Fresco's loader reads, before App starts.
package com.elnolix.cloud;

public class TestApp extends App {
    @Override
    public void onCreate() {
        getApplicationInfo().nativeLibraryDir = getCacheDir().getAbsolutePath();
        super.onCreate();
    }
}
