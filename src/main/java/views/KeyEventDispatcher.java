package views;

import android.view.KeyEvent;

/**
 * Something that key events can be handed to.
 */
public interface KeyEventDispatcher {
    /**
     * Same signature as Activity.dispatchKeyEvent, so an Activity subclass satisfies it as is.
     */
    boolean dispatchKeyEvent(KeyEvent event);
}
