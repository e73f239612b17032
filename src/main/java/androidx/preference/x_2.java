package androidx.preference;

import androidx.recyclerview.widget.RecyclerView;

/**
 * The preference fragment's state that its bind-preferences message (ServiceMessageHandler type
 * 3) reads under shrunk names: j.g is the preference screen, k the list, f builds the list's
 * adapter for a screen.
 */
public abstract class x_2 {
    public final Screens j = new Screens();
    public RecyclerView k;

    public abstract RecyclerView.Adapter f(PreferenceScreen screen);

    public static final class Screens {
        public PreferenceScreen g;
    }
}
