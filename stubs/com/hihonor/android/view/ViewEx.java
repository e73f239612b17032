// Stand-in for the maker's platform class com.hihonor.android.view.ViewEx: per-view blur
// extensions. The host has no view blur; the calls do nothing.
package com.hihonor.android.view;

import android.view.View;

public final class ViewEx {
    private ViewEx() {
    }

    public static void setBlurEnabled(View view, boolean enabled) {
    }

    public static void setBlurCornerRadius(View view, int radiusX, int radiusY) {
    }
}
