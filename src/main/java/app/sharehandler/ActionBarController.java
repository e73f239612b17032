package app.sharehandler;

import android.view.View;

import androidx.appcompat.view.ActionMode;
import androidx.appcompat.view.ViewPropertyAnimatorCompatSet;
import androidx.appcompat.widget.ActionBarContainer;
import androidx.appcompat.widget.ActionBarOverlayLayout;

import actionmode.ModeListener;

/**
 * The state of a window action bar that its show/hide animation end handler
 * (AnimationEndHandler) resets.
 */
public class ActionBarController {
    /**
     * Plain state with no methods; the animation end handler reads and resets these fields.
     */
    public boolean animateTranslation;
    public View topView;
    public ActionBarContainer container;
    public ViewPropertyAnimatorCompatSet activeAnimation;
    public ModeListener activeMode;
    public ActionMode modeCallback;
    public ActionBarOverlayLayout overlayLayout;
}
