package widget;

import android.content.Context;
import android.util.AttributeSet;

/**
 * A library toolbar that exposes the presenter of its expanded action view, so a collapse click
 * (ClickHandler type 1) can reach it.
 */
public class Toolbar extends androidx.appcompat.widget.Toolbar {
    /**
     * Starts null; this class never assigns it.
     */
    public ExpandedItemPresenter mExpandedMenuPresenter;

    public Toolbar(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
