// Stand-in for the maker framework's activity manager extension (com.hihonor.android.app.ActivityManagerEx):
// keeps app-switch observers with their filters. The host reports a foreground switch through
// notifyAppSwitch, and observers whose filter names either package are told.
package com.hihonor.android.app;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public final class ActivityManagerEx {
    public interface AppSwitchObserver {
        void onAppSwitch(String fromPkg, String toPkg);
    }

    private static final Map<AppSwitchObserver, AppNotifierFilter> OBSERVERS = new ConcurrentHashMap<>();

    private ActivityManagerEx() {
    }

    public static boolean registerAppSwitchNotifier(AppSwitchObserver observer, AppNotifierFilter filter) {
        if (observer == null || filter == null) {
            return false;
        }
        OBSERVERS.put(observer, filter);
        return true;
    }

    public static void notifyAppSwitch(String fromPkg, String toPkg) {
        for (Map.Entry<AppSwitchObserver, AppNotifierFilter> entry : OBSERVERS.entrySet()) {
            if (entry.getValue().matches(fromPkg) || entry.getValue().matches(toPkg)) {
                entry.getKey().onAppSwitch(fromPkg, toPkg);
            }
        }
    }
}
