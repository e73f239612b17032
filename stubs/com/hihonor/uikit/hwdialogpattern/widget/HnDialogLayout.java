// Stand-in for the maker's UI-kit dialog root layout (com.hihonor.uikit.hwdialogpattern): a vertical LinearLayout.
package com.hihonor.uikit.hwdialogpattern.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.LinearLayout;

public class HnDialogLayout extends LinearLayout {
    public HnDialogLayout(Context context) {
        this(context, null);
    }

    public HnDialogLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public HnDialogLayout(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        setOrientation(VERTICAL);
    }

    public String getHonorWidgetName() {
        return HnDialogLayout.class.getName();
    }
}
