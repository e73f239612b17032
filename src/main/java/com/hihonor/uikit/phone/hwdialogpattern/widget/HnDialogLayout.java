package com.hihonor.uikit.phone.hwdialogpattern.widget;

import android.content.Context;
import android.util.AttributeSet;

public class HnDialogLayout extends com.hihonor.uikit.hwdialogpattern.widget.HnDialogLayout {
    /**
     * you can instantiate a {@code HnDialogLayout}
     * @param context the context environment
     */
    public HnDialogLayout(Context context) {
        super(context);
    }

    /**
     * you can instantiate a {@code HnDialogLayout}
     * @param context the context environment
     * @param attrs The attributes of the XML tag that is inflating the view.
     */
    public HnDialogLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * you can instantiate a {@code HnDialogLayout}
     * @param context the context environment
     * @param attrs The attributes of the XML tag that is inflating the view.
     * @param defStyle An attribute in the current theme that contains a reference to a style resource
     *      that supplies default values for the view. Can be 0 to not look for defaults.
     */
    public HnDialogLayout(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    /**
     * Overrides the parent so the reported widget name is this phone-package subclass, not the
     * base layout. Each constructor only forwards to the matching parent constructor.
     */
    @Override
    public String getHonorWidgetName() {
        return HnDialogLayout.class.getName();
    }
}
