package app.sharehandler;

import android.view.KeyEvent;

/**
 * A dialog that handles a key event itself before its window does (KeyEventForwarder's target).
 */
public interface ProxyListener {
    boolean handleKeyEvent(KeyEvent event);
}
