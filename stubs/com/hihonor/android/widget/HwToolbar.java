// Stand-in for the maker framework's toolbar (com.hihonor.android.widget.HwToolbar): a plain android.widget.Toolbar.
package com.hihonor.android.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.Toolbar;

public class HwToolbar extends Toolbar {
    public HwToolbar(Context context) {
        super(context);
    }

    public HwToolbar(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public HwToolbar(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }
}
