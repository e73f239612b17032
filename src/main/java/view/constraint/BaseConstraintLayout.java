package view.constraint;

import androidx.constraintlayout.widget.ConstraintLayout;

import layout.ConstraintHost;

public abstract class BaseConstraintLayout extends ConstraintLayout implements ConstraintHost {
    public static final int STATE_NONE;

    static {
        STATE_NONE = 0;
    }

    protected BaseConstraintLayout() {
        // Subclasses pass neither a Context nor an AttributeSet; both reach ConstraintLayout as
        // null.
        super(null, null);
    }
}
