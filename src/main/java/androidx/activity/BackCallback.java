package androidx.activity;

import android.app.Activity;
import android.window.OnBackInvokedCallback;

/**
 * Back callbacks registered with the platform back dispatcher; kind 2: the camera session screen
 * goes to the background (its onStop then shows the floating window) instead of closing.
 */
public final class BackCallback implements OnBackInvokedCallback {
    public final int kind;

    public final Object target;

    public BackCallback(int kind, Object target) {
        this.kind = kind;
        this.target = target;
    }

    @Override
    public void onBackInvoked() {
        // Only kind 2 reacts to back. moveTaskToBack(true) moves the task even when this activity
        // is not its root.
        if (kind == 2) {
            ((Activity) target).moveTaskToBack(true);
        }
    }
}
