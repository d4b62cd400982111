// Stands in for org.litepal.LitePalApplication (LitePal 1.x, not served): keeps the application context for the store.
package org.litepal;

import android.app.Application;
import android.content.Context;

public class LitePalApplication extends Application {
    static Context sContext;

    public LitePalApplication() {
        sContext = this;
    }

    public static Context getContext() {
        return sContext;
    }
}
