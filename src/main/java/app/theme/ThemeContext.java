package app.theme;

import android.content.Context;

import androidx.appcompat.view.ContextThemeWrapper;

/**
 * A context wrapper with its own theme, in which a window's content layout is built.
 */
public class ThemeContext extends ContextThemeWrapper {
    /**
     * themeResId becomes this wrapper's theme; the theme of base is left as is.
     */
    public ThemeContext(Context base, int themeResId) {
        super(base, themeResId);
    }
}
