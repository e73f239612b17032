package listener;

import android.view.View;

import com.hihonor.android.view.ViewEx;
import com.hihonor.android.view.WindowManagerEx;

import common.types.Logger;

/**
 * Attach-state listener registered on the blur path only. Kind 2 is the floating file container
 * (ContainerManager): its blur belongs to the window, so it is set again each time the container
 * view is attached to a new window.
 */
public final class AttachStateListener implements View.OnAttachStateChangeListener {
    public final int kind;
    public final Object owner;

    public AttachStateListener(int kind, Object owner) {
        this.kind = kind;
        this.owner = owner;
    }

    @Override
    public void onViewAttachedToWindow(View view) {
        Logger.logInfo("ContainerManager", "onViewAttachedToWindow: kind: " + kind);
        // Other kinds only log; no blur is set for them.
        if (kind == 2) {
            ViewEx.setBlurEnabled(view, true);
            ViewEx.setBlurCornerRadius(view, 8, 8);
            // Window blur is set along with the view blur because a new window does not keep the
            // previous one's setting.
            WindowManagerEx.setBlurEnabled(view, true);
        }
    }

    @Override
    public void onViewDetachedFromWindow(View view) {
        // Nothing is undone on detach; the next attach sets blur again.
        Logger.logInfo("ContainerManager", "onViewDetachedFromWindow: kind: " + kind);
    }
}
