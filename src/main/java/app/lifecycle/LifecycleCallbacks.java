package app.lifecycle;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;

/**
 * Registered once per package by ApplicationHelper.registerLifecycleCallbacks. When no activity
 * of the app is started any more, the app's byte sessions get the background traffic class; when
 * one starts again it is restored.
 */
public final class LifecycleCallbacks implements Application.ActivityLifecycleCallbacks {
    private void updateTrafficClass(Activity activity) {
        // The count is read after the change it reports, so one method covers both directions:
        // zero means background.
        boolean foreground = ApplicationHelper.countActivities() > 0;
        SessionManager.getInstance().updateTrafficClass(activity.getPackageName(), foreground);
    }

    @Override
    public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
    }

    @Override
    public void onActivityStarted(Activity activity) {
        // Only start and stop change visibility. A paused or resumed activity is still started, so
        // those callbacks leave the traffic class alone.
        updateTrafficClass(activity);
    }

    @Override
    public void onActivityResumed(Activity activity) {
    }

    @Override
    public void onActivityPaused(Activity activity) {
    }

    @Override
    public void onActivityStopped(Activity activity) {
        updateTrafficClass(activity);
    }

    @Override
    public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
    }

    @Override
    public void onActivityDestroyed(Activity activity) {
    }
}
