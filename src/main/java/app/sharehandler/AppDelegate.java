package app.sharehandler;

import android.content.Context;
import android.view.KeyEvent;

/**
 * The activity delegate that the day/night receivers (ReceiverRegistrar, EventReceiver type 0)
 * and the window content layout (WindowContentLayout) call back into.
 */
public abstract class AppDelegate {
    /**
     * DelegateReceiverHost reads this for the power service, so it must be set before getMode runs
     * with kind 0.
     */
    public Context context;

    /**
     * Re-applies the day/night state; returns whether anything changed.
     */
    public abstract boolean refreshState(boolean allowRecreation);

    public abstract boolean handleKeyEvent(KeyEvent event);

    /**
     * The panel of the given feature id.
     */
    public abstract Object getItem(int featureId);

    /**
     * Closes the given panel.
     */
    public abstract void setItem(Object panel, boolean doCallback);
}
