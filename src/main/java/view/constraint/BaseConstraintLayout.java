/*
 * Abstract ConstraintLayout base that subclasses extend to act as a ConstraintHost; it adds only
 * STATE_NONE, 0, set in a static block.
 */
package view.constraint;

import android.content.Context;
import android.util.AttributeSet;

import androidx.constraintlayout.widget.ConstraintLayout;

import layout.ConstraintHost;

public abstract class BaseConstraintLayout extends ConstraintLayout implements ConstraintHost {
    public static final int STATE_NONE;

    static {
        STATE_NONE = 0;
    }

    protected BaseConstraintLayout(Context context, AttributeSet attrs) {
        // Subclasses hand their Context and AttributeSet on to ConstraintLayout.
        super(context, attrs);
    }
}
