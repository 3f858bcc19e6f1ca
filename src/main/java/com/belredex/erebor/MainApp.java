/*
 * Sets up DBFlow once when the application process starts, before any activity is created.
 */
package com.belredex.erebor;

import android.app.Application;

import com.raizlabs.android.dbflow.config.FlowConfig;
import com.raizlabs.android.dbflow.config.FlowManager;

public final class MainApp extends Application {

    @Override
    public void onCreate() {
        super.onCreate();

        // The application context keeps the configuration from holding a short-lived component.
        FlowConfig.Builder flowConfig = new FlowConfig.Builder(getApplicationContext());
        FlowManager.init(flowConfig.build());
    }
}
