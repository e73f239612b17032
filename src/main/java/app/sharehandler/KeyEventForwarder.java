/*
 * Passes each key event to the target ProxyListener and returns its answer as whether the event
 * was handled.
 */
package app.sharehandler;

import android.view.KeyEvent;

import views.KeyEventDispatcher;

public final class KeyEventForwarder implements KeyEventDispatcher {
    public final ProxyListener target;

    public KeyEventForwarder(ProxyListener target) {
        this.target = target;
    }

    @Override
    public final boolean dispatchKeyEvent(KeyEvent event) {
        return target.handleKeyEvent(event);
    }
}
