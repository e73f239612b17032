package androidx.preference;

import androidx.recyclerview.widget.RecyclerView;

/**
 * The preference fragment's state that its bind-preferences message (ServiceMessageHandler type
 * 3) reads: the preference manager's screen, the list, and the adapter it builds for a screen.
 */
public abstract class PreferenceFragmentState {
    public final PreferenceManagerState preferenceManager = new PreferenceManagerState();
    public RecyclerView list;

    /**
     * Builds the adapter for the given screen. The manager's screen starts as null until it is
     * set.
     */
    public abstract RecyclerView.Adapter onCreateAdapter(PreferenceScreen screen);

    public static final class PreferenceManagerState {
        public PreferenceScreen preferenceScreen;
    }
}
