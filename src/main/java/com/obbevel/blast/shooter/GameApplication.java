/*
 * Stores itself as the process-wide context as soon as its base context is attached. In onCreate
 * it runs SdkInitializer once for the process.
 */
package com.obbevel.blast.shooter;

import android.app.Application;
import android.content.Context;

/**
 * The application: keeps its context for the singletons and starts the SDKs.
 */
public class GameApplication extends Application {
    private static Context appContext;

    public static Context getAppContext() {
        return appContext;
    }

    @Override
    protected void attachBaseContext(Context base) {
        super.attachBaseContext(base);
        // Set before any component is made: the receivers read it in their static fields.
        appContext = this;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        // Passes the application itself, so the singletons keep a context that outlives any
        // activity.
        SdkInitializer.getInstance().init(this);
    }
}
