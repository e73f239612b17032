/*
 * Keeps the last display mode and passes each new mode to every listener, in list order.
 */
package fold;

import android.content.Context;

import manager.DisplayModeListener;

import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Process-wide fan-out of fold display mode changes (1 expanded, 2 folded) to its listeners.
 */
public final class FoldDisplayManager {
    public static volatile FoldDisplayManager instance;

    public final Context context;

    /**
     * Copy-on-write lets listeners be added or removed while dispatchDisplayMode iterates; each
     * dispatch sees the list as it was when its loop began.
     */
    public final CopyOnWriteArrayList<DisplayModeListener> listeners = new CopyOnWriteArrayList<>();

    public int displayMode;

    public FoldDisplayManager(Context context) {
        this.context = context;
    }

    public void dispatchDisplayMode(int mode) {
        displayMode = mode;
        for (DisplayModeListener listener : listeners) {
            listener.onDisplayModeChanged(mode);
        }
    }
}
