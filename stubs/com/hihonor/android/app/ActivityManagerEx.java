// Stand-in for the maker framework's activity manager extension (com.hihonor.android.app.ActivityManagerEx):
// takes app-switch observers with their filters. No app switches happen here, so none is told of one.
package com.hihonor.android.app;

public final class ActivityManagerEx {
    public interface AppSwitchObserver {
        void onAppSwitch(String fromPkg, String toPkg);
    }

    private ActivityManagerEx() {
    }

    public static boolean registerAppSwitchNotifier(AppSwitchObserver observer, AppNotifierFilter filter) {
        return observer != null && filter != null;
    }
}
