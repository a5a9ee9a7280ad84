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
    public void onCreate() {
        super.onCreate();
        appContext = this;
        SdkInitializer.getInstance().init(this);
    }
}
