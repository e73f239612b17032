// Stand-in for the maker's platform class com.hihonor.android.view.WindowManagerEx: window blur
// extensions. The host has no window blur, so the feature reports off and the setters only record.
package com.hihonor.android.view;

import android.view.View;
import android.view.WindowManager;

public final class WindowManagerEx {
    private WindowManagerEx() {
    }

    public static boolean getBlurFeatureEnabled() {
        return false;
    }

    public static void setBlurEnabled(View view, boolean enabled) {
    }

    public static final class LayoutParamsEx {
        private final WindowManager.LayoutParams params;
        private int hwFlags;
        private int blurStyle;

        public LayoutParamsEx(WindowManager.LayoutParams params) {
            this.params = params;
        }

        public void addHwFlags(int flags) {
            hwFlags |= flags;
        }

        public void setBlurStyle(int style) {
            blurStyle = style;
        }
    }
}
