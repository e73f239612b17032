/*
 * Stores the application context in the static appContext when the process starts, then
 * initializes three process-wide singletons in order: the control center API, the shutdown
 * receiver and analytics. The low-memory and terminate callbacks only write log entries.
 */
package com.hihonor.crossdeviceserviceshare;

import android.app.Application;
import android.content.Context;

import common.types.Logger;

import dragdrop.ControlCenterManager;

import lifecycle.AnalyticsManager;

import shutdown.SystemShutdownReceiver;

public class MainApplication extends Application {
    private static final String TAG = "MainApplication";

    /**
     * application context
     */
    public static Context appContext;

    @Override
    public final void onCreate() {
        super.onCreate();
        Logger.logInfo(TAG, "onCreate.");
        appContext = getApplicationContext();
        ControlCenterManager.getInstance().initDccApi(appContext);
        SystemShutdownReceiver.getInstance().registerShutdownReceiver(appContext);
        AnalyticsManager.getInstance().init(appContext);
    }

    @Override
    public final void onLowMemory() {
        super.onLowMemory();
        Logger.logError(TAG, "onLowMemory");
    }

    @Override
    public final void onTerminate() {
        super.onTerminate();
        Logger.logError(TAG, "onTerminate");
    }
}
