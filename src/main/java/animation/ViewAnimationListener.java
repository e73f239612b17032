package animation;

import android.view.View;

import androidx.core.view.ViewPropertyAnimatorListenerAdapter;

/**
 * A view animator listener whose subclasses only need to know that the animation ended.
 */
public abstract class ViewAnimationListener extends ViewPropertyAnimatorListenerAdapter {
    public abstract void onAnimationEnd();

    @Override
    public void onAnimationEnd(View view) {
        // Drops the view argument, so a subclass only learns that the animation ended.
        onAnimationEnd();
    }
}
