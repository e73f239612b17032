/*
 * Watches the window insets of an activity's decor view and reports whether the soft keyboard is
 * shown, with its height taken as the IME bottom inset minus the navigation bar bottom inset. The
 * navigation bar height is passed to a second listener. The constructor installs the insets
 * listener and may switch the window to adjust-resize. The activity is held weakly, and callbacks
 * stop once it is collected. Until a keyboard listener is set, insets pass through unreported.
 * dispatchInsets lets a caller feed insets directly.
 */
package com.hihonor.uikit.hwbottomsheet.widget;

import android.app.Activity;
import android.graphics.Insets;
import android.view.View;
import android.view.WindowInsets;
import android.view.WindowManager;

import com.hihonor.uikit.hnlogger.widget.HnLogger;

import java.lang.ref.WeakReference;

/**
 * A utility class for handling keyboard visibility changes.
 */
public class KeyBoardListenerHelper {
    private static final String TAG = "KeyBoardListenerHelper";

    // 键盘初始状态
    private static final int STATE_NONE = 0;

    // 键盘显示
    private static final int STATE_SHOWN = 1;

    // 键盘隐藏
    private static final int STATE_HIDDEN = 2;

    private WeakReference<Activity> activityRef = null;

    private OnKeyBoardChangeListener keyBoardChangeListener;

    private NavigationBarListener navigationBarListener;

    // 当前键盘状态
    private int keyBoardState = STATE_NONE;

    // constructor
    public KeyBoardListenerHelper(Activity activity) {
        // Defaults: content fitting off, so adjust-resize is applied, and init on.
        this(activity, false, true);
    }

    public KeyBoardListenerHelper(Activity activity, boolean isDropStateEnable) {
        this(activity, false, true, isDropStateEnable);
    }

    public KeyBoardListenerHelper(Activity activity, boolean isContentFitOn, boolean isInit) {
        this(activity, isContentFitOn, isInit, false);
    }

    public KeyBoardListenerHelper(Activity activity, boolean isContentFitOn, boolean isInit,
            boolean isDropStateEnable) {
        // Without init, no listener is installed and activityRef stays null. isActivityValid is
        // then false, so dispatchInsets does nothing.
        if (!isInit) {
            return;
        }

        if (null == activity) {
            return;
        }
        activityRef = new WeakReference<>(activity);

        try {
            // Without content fitting, the window is set to resize for the keyboard.
            if (!isContentFitOn) {
                activity.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
            }

            View decorView = activityRef.get().getWindow().getDecorView();
            if (decorView == null) {
                HnLogger.error(TAG, "decorView is null when set keyboard listener!");
                return;
            }
            // Replaces any insets listener already on the decor view. The insets are always
            // returned unchanged, never consumed.
            decorView.setOnApplyWindowInsetsListener(new View.OnApplyWindowInsetsListener() {
                @Override
                public WindowInsets onApplyWindowInsets(View view, WindowInsets insets) {
                    if (!isActivityValid() || null == keyBoardChangeListener) {
                        return insets;
                    }

                    Insets navInsets = insets.getInsets(WindowInsets.Type.navigationBars());
                    Insets imeInsets = insets.getInsets(WindowInsets.Type.ime());
                    if (null == navInsets || null == imeInsets) {
                        return insets;
                    }
                    int navHeight = navInsets.bottom;
                    if (null != navigationBarListener) {
                        navigationBarListener.onNavigationBarHeightChanged(navHeight);
                    }
                    // Example: an IME bottom of 900 with a nav bar of 120 gives 780, which counts
                    // as shown. A zero IME inset gives -120, which counts as hidden, and that
                    // negative height is still passed on.
                    int keyboardHeight = imeInsets.bottom - navHeight;
                    boolean isKeyBoardShown = keyboardHeight > 0;
                    // Unless drop-state reporting is enabled, the first event is always reported,
                    // and after that only changes between shown and hidden. Height changes while
                    // the keyboard stays shown are dropped.
                    if (!isDropStateEnable && keyBoardState != STATE_NONE) {
                        if (isKeyBoardShown && keyBoardState == STATE_SHOWN) {
                            return insets;
                        } else if (!isKeyBoardShown && keyBoardState == STATE_HIDDEN) {
                            return insets;
                        }
                    }
                    // The state is stored before the callback, so a callback that triggers new
                    // insets is compared against the new state.
                    keyBoardState = isKeyBoardShown ? STATE_SHOWN : STATE_HIDDEN;
                    keyBoardChangeListener.onKeyBoardChange(isKeyBoardShown, keyboardHeight);
                    return insets;
                }
            });
        } catch (Exception exception) {
            // On failure only a log entry is written, and the listener may not be installed.
            HnLogger.error(TAG, "KeyBoardListenerHelper error:" + exception.getMessage());
        }
    }

    /**
     * 分发Insets
     *
     * @param view 需要处理的view
     * @param windowInsets insets
     */
    public void dispatchInsets(View view, WindowInsets windowInsets) {
        // Unlike the installed listener, this path neither filters repeats nor updates
        // keyBoardState.
        if (!isActivityValid() || null == keyBoardChangeListener) {
            return;
        }

        Insets navInsets = windowInsets.getInsets(WindowInsets.Type.navigationBars());
        Insets imeInsets = windowInsets.getInsets(WindowInsets.Type.ime());
        if (null == navInsets || null == imeInsets) {
            return;
        }
        int navHeight = navInsets.bottom;
        int keyboardHeight = imeInsets.bottom - navHeight;
        if (null != navigationBarListener) {
            navigationBarListener.onNavigationBarHeightChanged(navHeight);
        }
        boolean isKeyBoardShown = keyboardHeight > 0;
        keyBoardChangeListener.onKeyBoardChange(isKeyBoardShown, keyboardHeight);
    }

    public boolean isActivityValid() {
        // False when the helper was never initialized or the activity has been collected.
        return activityRef != null && activityRef.get() != null;
    }

    /**
     * set keyboard listener
     *
     * @param listener keyboard listener
     */
    public void setOnKeyBoardChangeListener(OnKeyBoardChangeListener listener) {
        HnLogger.info(TAG, "setOnKeyBoardChangeListener");
        // Replaces any earlier listener; null stops keyboard reports and makes both paths return
        // early.
        this.keyBoardChangeListener = listener;
    }

    public void setNavigationBarListener(NavigationBarListener listener) {
        this.navigationBarListener = listener;
    }

    public interface OnKeyBoardChangeListener {
        /**
         * keyboard change callback
         *
         * @param isKeyBoardOpen whether keyboard is open
         * @param keyboardHeight keyboard height
         */
        void onKeyBoardChange(boolean isKeyBoardOpen, int keyboardHeight);
    }

    public interface NavigationBarListener {
        /**
         * navigation bar height callback
         *
         * @param navBarHeight navigation bar height
         */
        void onNavigationBarHeightChanged(int navBarHeight);

    }
}
