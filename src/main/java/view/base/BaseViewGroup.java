package view.base;

import android.content.Context;
import android.view.ViewGroup;

/**
 * Subclasses hand their Context on to the ViewGroup.
 */
public abstract class BaseViewGroup extends ViewGroup {
    protected BaseViewGroup(Context context) {
        super(context);
    }
}
