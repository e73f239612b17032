package datatrans;

import common.types.Logger;
import lifecycle.AnalyticsManager;

/**
 * Told by the app-life manager just before the process ends: the data channel's session server
 * is taken off the bus, so peers stop opening sessions to a process that is gone.
 */
public final class ClickListener implements AnalyticsManager.AppLifeListener {
    public final DataTransManager manager;

    public ClickListener(DataTransManager manager) {
        this.manager = manager;
    }

    @Override
    public void onAppLifeFinish() {
        Logger.info("DataTransManager", "[LifeTag] onAppLifeFinish.");
        // The channel may never have been set up; with no channel there is no session server to
        // take off the bus.
        if (manager.dataTransChannel != null) {
            manager.dataTransChannel.deInit(null);
        }
    }
}
