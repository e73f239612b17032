package view.base;

import android.view.ViewGroup;

/**
 * Subclasses get a ViewGroup built with a null Context.
 */
public abstract class BaseViewGroup extends ViewGroup {
    protected BaseViewGroup() {
        super(null);
    }
}
