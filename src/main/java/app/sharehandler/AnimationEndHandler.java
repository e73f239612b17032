/*
 * Finishes the work for an ActionBarController once one of its view animations ends, with the job
 * chosen by type. Type 0 completes a hide: it resets translations, hides the container, ends the
 * active action mode and asks for insets to be applied again. Every other type only clears the
 * finished animation and lays the container out again.
 */
package app.sharehandler;

import android.view.View;

import androidx.appcompat.widget.ActionBarOverlayLayout;

import actionmode.ModeListener;
import animation.ViewAnimationListener;
import androidx.core.view.ViewCompat;

public final class AnimationEndHandler extends ViewAnimationListener {
    public final int type;
    public final ActionBarController owner;

    public AnimationEndHandler(ActionBarController actionBarController, int type) {
        this.type = type;
        this.owner = actionBarController;
    }

    @Override
    public final void onAnimationEnd() {
        int animationType = this.type;
        ActionBarController actionBarController = this.owner;
        switch (animationType) {
            case 0:
                // Translations are zeroed only when the hide animated them and a top view exists,
                // and then the top view and the container are reset together.
                if (actionBarController.animateTranslation) {
                    View view = actionBarController.topView;
                    if (view != null) {
                        view.setTranslationY(0.0f);
                        actionBarController.container.setTranslationY(0.0f);
                    }
                }
                actionBarController.container.setVisibility(View.GONE);
                actionBarController.container.setTransitioning(false);
                actionBarController.activeAnimation = null;
                ModeListener activeMode = actionBarController.activeMode;
                // The mode is told once, with its callback, that it was destroyed. Both references
                // are then cleared, so a later end call cannot destroy it a second time.
                if (activeMode != null) {
                    activeMode.onModeDestroyed(actionBarController.modeCallback);
                    actionBarController.modeCallback = null;
                    actionBarController.activeMode = null;
                }
                ActionBarOverlayLayout actionBarOverlayLayout = actionBarController.overlayLayout;
                if (actionBarOverlayLayout != null) {
                    ViewCompat.requestApplyInsets(actionBarOverlayLayout);
                    return;
                }
                return;
            default:
                actionBarController.activeAnimation = null;
                actionBarController.container.requestLayout();
                return;
        }
    }
}
