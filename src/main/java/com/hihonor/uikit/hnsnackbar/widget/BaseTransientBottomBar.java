package com.hihonor.uikit.hnsnackbar.widget;

import android.accessibilityservice.AccessibilityServiceInfo;
import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.AnimatorSet;
import android.animation.TimeInterpolator;
import android.animation.ValueAnimator;
import android.content.Context;
import android.content.res.ColorStateList;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.graphics.PorterDuff;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.view.ViewTreeObserver;
import android.view.accessibility.AccessibilityManager;
import android.view.animation.LinearInterpolator;
import android.widget.FrameLayout;

import com.hihonor.uikit.hncurvatureround.widget.HnCurvatureRoundUtils;
import com.hihonor.uikit.hnlogger.widget.HnLogger;
import com.hihonor.uikit.hnsnackbar.R;

import androidx.core.view.AccessibilityDelegateCompat;
import androidx.core.view.OnApplyWindowInsetsListener;
import androidx.core.view.ViewCompat;
import androidx.core.view.WindowInsetsCompat;

import androidx.core.view.accessibility.AccessibilityNodeInfoCompat;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

import androidx.interpolator.view.animation.LinearOutSlowInInterpolator;

import androidx.core.graphics.drawable.DrawableCompat;

/**
 * SnackBar基类。
 */
@SuppressWarnings({"AbstractClassNeverImplemented", "PMD.GodClass"})
public abstract class BaseTransientBottomBar<B extends BaseTransientBottomBar<B>> {
    /**
     * LENGTH_INDEFINITE.
     */
    public static final int LENGTH_INDEFINITE = -2;

    /**
     * LENGTH_SHORT.
     */
    public static final int LENGTH_SHORT = -1;

    /**
     * LENGTH_LONG.
     */
    public static final int LENGTH_LONG = 0;

    /**
     * Handler show msg.
     */
    static final int MSG_SHOW = 0;

    /**
     * Handler dismiss msg.
     */
    static final int MSG_DISMISS = 1;

    /**
     * 滑动动画时长 250ms
     */
    private static final int SWIPE_DURATION_MS = 250;

    /**
     * 弹入的动画时长 150ms
     */
    private static final int SHOW_DURATION_MS = 150;

    /**
     * 弹出动画时长 75ms
     */
    private static final int DISMISS_FADE_DURATION_MS = 75;

    /**
     * 默认Margin，不大于该值时使用资源中的margin
     */
    private static final int DEFAULT_MARGIN_BOTTOM = -1000;

    /**
     * 默认行数
     * 默认为2行
     */
    private static final int DEFAULT_LINE_COUNT = 2;

    /**
     * 入场动画初始的scale
     */
    private static final float SHOW_START_SCALE = 0.8f;

    /**
     * Linear Interpolator.
     */
    public static final TimeInterpolator LINEAR_INTERPOLATOR =
            new LinearInterpolator();

    /**
     * LINEAR_OUT_SLOW_IN_INTERPOLATOR.
     */
    public static final TimeInterpolator LINEAR_OUT_SLOW_IN_INTERPOLATOR =
            new LinearOutSlowInInterpolator();

    private static final boolean DEBUG = false;

    private static final String TAG = "BaseTransientBottomBar";

    // All show and dismiss requests from the manager pass through this main-looper handler.
    // attachView and hideView therefore always run on the main thread, whatever thread called show
    // or dismiss.
    static final Handler HANDLER;

    static {
        // 在主线程处理显示与消失消息
        HANDLER = new Handler(Looper.getMainLooper(), new Handler.Callback() {
            @Override
            public boolean handleMessage(Message message) {
                // message.obj is always the bar that posted it; for MSG_DISMISS, arg1 carries the
                // dismiss event.
                switch (message.what) {
                    case MSG_SHOW:
                        ((BaseTransientBottomBar<?>) message.obj).attachView();
                        return true;
                    case MSG_DISMISS:
                        ((BaseTransientBottomBar<?>) message.obj).hideView(message.arg1);
                        return true;
                    default:
                        return false;
                }
            }
        });
    }

    /**
     * Duration type.
     */
    @Retention(RetentionPolicy.SOURCE)
    public @interface Duration {
    }

    private final ViewGroup parentView;
    /**
     * Context.
     */
    protected final Context mContext;

    /**
     * SnackbarBaseLayout.
     */
    protected final SnackbarBaseLayout view;

    private final HnSnackBarContentLayout contentLayout;

    /**
     * snackBar 的显示，消失的生命周期.
     */
    private List<BaseCallback<B>> callbacks;

    private AnchorViewLayoutListener anchorListener;

    private final AccessibilityManager accessibilityManager;

    /**
     * 固定大小的宽度.
     */
    protected int mFixWidth = 0;

    /**
     * 宽度的比例.
     */
    protected float mWidthRadio = 0;

    /**
     * Margin bottom.
     */
    protected int mMarginBottom = DEFAULT_MARGIN_BOTTOM;

    /**
     * Margin left.
     */
    protected int mMarginLeft;

    /**
     * 标识当前是否可以滑动关闭.
     */
    protected boolean mIsSwipeDismissEnable = true;

    /**
     * Set margin流程是否使用中.
     */
    protected boolean mIsSetMargin = false;

    /**
     * 展示SnackBar的write back.
     */
    SnackBarManager.ManagerCallback managerCallback = new SnackBarManager.ManagerCallback() {
        @Override
        public void onShown() {
            // This is posted, not called directly, so that attachView runs on the main thread.
            HANDLER.sendMessage(
                    HANDLER.obtainMessage(MSG_SHOW, BaseTransientBottomBar.this));
        }

        @Override
        public void onDismissed(int event) {
            HANDLER.sendMessage(
                    HANDLER.obtainMessage(MSG_DISMISS, event, 0, BaseTransientBottomBar.this));
        }
    };

    /**
     * duration- show necessary.
     */
    private int duration;

    /**
     * anchorView 布局发生变化时是否需要动态更新Offset和margins
     * <p>
     * the default is false.
     */
    private boolean anchorViewLayoutListenerEnabled = false;

    /**
     * Whether margins contain the window insets.
     */
    private boolean marginContainsWindowInsets = true;

    private int bottomInset;

    private int leftInset;

    private int rightInset;

    private boolean pendingShow;

    private int anchorOffset;

    /**
     * AccessibilityDelegate that adds an accessibility dismiss action to the snack bar.
     *
     * @return an accessibility delegate to attach to a {@link SnackbarBaseLayout}
     */
    private AccessibilityDelegateCompat createAccessibilityDelegate() {
        return new AccessibilityDelegateCompat() {
            @Override
            public void onInitializeAccessibilityNodeInfo(View host, AccessibilityNodeInfoCompat info) {
                super.onInitializeAccessibilityNodeInfo(host, info);
                // ACTION_DISMISS
                info.addAction(1048576);
                info.setDismissable(true);
            }

            @Override
            public boolean performAccessibilityAction(View host, int action, Bundle args) {
                // ACTION_DISMISS
                if (action == 1048576) {
                    // This is the same dismiss action advertised above, handled as a manual
                    // dismissal.
                    dismiss();
                    return true;
                }
                return super.performAccessibilityAction(host, action, args);
            }
        };
    }

    private void fadeOut(final int event) {
        ValueAnimator fadeOut = alphaAnimator(1, 0);
        fadeOut.setDuration(DISMISS_FADE_DURATION_MS);
        fadeOut.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animator) {
                // onDismissed runs only when the 75 ms fade completes.
                onDismissed(event);
            }
        });
        fadeOut.start();
    }

    private ValueAnimator alphaAnimator(float... alphas) {
        ValueAnimator animator = ValueAnimator.ofFloat(alphas);
        animator.setInterpolator(LINEAR_INTERPOLATOR);
        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                view.setAlpha((float) animation.getAnimatedValue());
            }
        });
        return animator;
    }

    private ValueAnimator scaleAnimator(float... scales) {
        ValueAnimator animator = ValueAnimator.ofFloat(scales);
        animator.setInterpolator(LINEAR_OUT_SLOW_IN_INTERPOLATOR);
        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                Float animatorValue = (Float) animation.getAnimatedValue();
                view.setScaleX(animatorValue);
                view.setScaleY(animatorValue);
            }
        });
        return animator;
    }

    /**
     * Delayed display.
     */
    public void showWhenLaidOut() {
        view.post(new Runnable() {
            @Override
            public void run() {
                if (view == null) {
                    return;
                }

                // The view may have been removed before this posted runnable runs.
                if (view.getParent() != null) {
                    view.setVisibility(View.VISIBLE);
                }

                animateContentIn();
            }
        });
    }

    /**
     * Updates the margins of the {@link BaseTransientBottomBar}.
     */
    private void updateMargins() {
        ViewGroup.LayoutParams layoutParams = view.getLayoutParams();
        if (!(layoutParams instanceof ViewGroup.MarginLayoutParams)
                || SnackbarBaseLayout.getMarginRect(view) == null) {
            HnLogger.warning(TAG, "Unable to update margins because layout params are not MarginLayoutParams");
        } else if (view.getParent() != null) {
            View anchorView = getAnchorView();
            boolean hasAnchor = anchorView != null;

            // The bottom margin is anchorOffset when an anchor exists, otherwise the bottom inset
            // (only if insets are counted), plus an extra part. That part is mMarginBottom when it
            // is above -1000, otherwise the resource default. For example, anchorOffset 200 and
            // mMarginBottom 24 give 224; mMarginBottom -1000 or lower falls back to
            // getBottomMargin. marginRect.bottom is not used.
            int bottomMargin = hasAnchor ? anchorOffset : marginContainsWindowInsets ? bottomInset : 0;
            ((ViewGroup.MarginLayoutParams) layoutParams).bottomMargin = bottomMargin
                    + (mMarginBottom > DEFAULT_MARGIN_BOTTOM ? mMarginBottom
                    : getBottomMargin(mContext, hasAnchor));
            ((ViewGroup.MarginLayoutParams) layoutParams).leftMargin =
                    SnackbarBaseLayout.getMarginRect(view).left + (marginContainsWindowInsets ? leftInset : 0);
            ((ViewGroup.MarginLayoutParams) layoutParams).rightMargin =
                    SnackbarBaseLayout.getMarginRect(view).right + (marginContainsWindowInsets ? rightInset : 0);

            ((ViewGroup.MarginLayoutParams) layoutParams).topMargin = SnackbarBaseLayout.getMarginRect(view).top;

            // The computed margins are written straight into the existing params and only
            // requestLayout is called, not setLayoutParams. marginRect therefore keeps the base
            // margins, and repeated inset or anchor updates do not add up.
            view.requestLayout();
        }
    }

    private int getBottomMargin(Context context, boolean hasAnchorView) {
        Resources res = context.getResources();
        int bottomMargin;
        if (hasAnchorView) {
            // 有锚点视图时的margin
            bottomMargin = res.getDimensionPixelOffset(R.dimen.hnsnackbar_snackbar_margin_bottom_anchor);
        } else {
            // 无锚点视图时的margin
            int toastMarginBottom = 0;
            int resYOffset = res.getIdentifier("toast_y_offset", "dimen", "android");
            // getIdentifier returns 0 when the platform defines no toast_y_offset.
            if (resYOffset != Resources.ID_NULL) {
                toastMarginBottom = res.getDimensionPixelSize(resYOffset);
            }

            // 系统未提供toast_y_offset时使用默认margin
            bottomMargin = toastMarginBottom == 0
                    ? res.getDimensionPixelOffset(R.dimen.hnsnackbar_snackbar_default_margin_bottom)
                    : toastMarginBottom;
        }

        // 减去内容的垂直padding，结果不小于0
        int bottomGapDelta = bottomMargin - HnSnackBarUtil.getContentPaddingVertical(context);
        // The content's vertical padding already adds visual gap, so it is subtracted and clamped
        // at zero. For example, a margin of 48 with padding 16 gives 32; padding 60 gives 0.
        return Math.max(bottomGapDelta, 0);
    }

    /**
     * Callback class for {@link BaseTransientBottomBar} events.
     *
     * @param <S> snackBar type.
     * @see #addCallback(BaseCallback)
     */
    @SuppressWarnings("AbstractClassWithoutAbstractMethods")
    public static abstract class BaseCallback<S> {
        /**
         * Indicates that the Snackbar was dismissed via a swipe.
         */
        public static final int DISMISS_EVENT_SWIPE = 0;

        /**
         * Indicates that the Snackbar was dismissed via an action click.
         */
        public static final int DISMISS_EVENT_ACTION = 1;

        /**
         * Indicates that the Snackbar was dismissed via a timeout.
         */
        public static final int DISMISS_EVENT_TIMEOUT = 2;

        /**
         * Indicates that the Snackbar was dismissed via a call to {@link BaseTransientBottomBar#dismiss()}.
         */
        public static final int DISMISS_EVENT_MANUAL = 3;

        /**
         * Indicates that the Snackbar was dismissed from a new Snackbar being shown.
         */
        public static final int DISMISS_EVENT_CONSECUTIVE = 4;

        /**
         * Indicates that the Snackbar was dismissed via a click on the [x].
         */
        public static final int DISMISS_EVENT_CLICK_CLOSE = 5;

        /**
         * Dismiss event type.
         */
        @Retention(RetentionPolicy.SOURCE)
        public @interface DismissEvent {
        }

        /**
         * Called when the given {@link BaseTransientBottomBar} has been dismissed, either through
         * a user gesture, an action click, or programmatically.
         *
         * @param transientBottomBar The transient bottom bar which has been dismissed.
         * @param event              The event which caused the dismissal. One of either:
         *                           {@link #DISMISS_EVENT_SWIPE}, {@link #DISMISS_EVENT_ACTION},
         *                           {@link #DISMISS_EVENT_TIMEOUT}, {@link #DISMISS_EVENT_MANUAL},
         *                           {@link #DISMISS_EVENT_CONSECUTIVE} or {@link #DISMISS_EVENT_CLICK_CLOSE}.
         * @see BaseTransientBottomBar#dismiss()
         */
        public void onDismissed(S transientBottomBar, @DismissEvent int event) {
            // Empty
        }

        /**
         * Called when the given {@link BaseTransientBottomBar} is visible.
         *
         * @param transientBottomBar The transient bottom bar which has been displayed.
         * @see BaseTransientBottomBar#show()
         */
        public void onShown(S transientBottomBar) {
            // Empty
        }
    }

    /**
     * Listener to be updated when the anchor view layout changes.
     */
    public static class AnchorViewLayoutListener implements View.OnAttachStateChangeListener,
            ViewTreeObserver.OnGlobalLayoutListener {
        /**
         * Weak references keep the anchor's listener from holding the bar or the anchor alive.
         * When the bar has been collected, the next callback detaches the listener.
         */
        private final WeakReference<BaseTransientBottomBar> barRef;
        private final WeakReference<View> anchorRef;

        /**
         * attach listener to anchor view.
         * @param bar baseBar.
         * @param anchor anchor view.
         * @return AnchorViewLayoutListener.
         */
        public static AnchorViewLayoutListener attach(BaseTransientBottomBar bar, View anchor) {
            AnchorViewLayoutListener listener = new AnchorViewLayoutListener(bar, anchor);

            // A detached anchor gets its layout listener in onViewAttachedToWindow instead. The
            // attach-state listener is always added, so the layout listener is re-added on every
            // attach and removed on every detach.
            if (ViewCompat.isAttachedToWindow(anchor)) {
                anchor.getViewTreeObserver().addOnGlobalLayoutListener(listener);
            }

            anchor.addOnAttachStateChangeListener(listener);

            return listener;
        }

        /**
         * get anchor view.
         * @return anchor view.
         */
        public View getAnchorView() {
            return anchorRef.get();
        }

        private AnchorViewLayoutListener(BaseTransientBottomBar bar, View anchor) {
            barRef = new WeakReference<>(bar);
            anchorRef = new WeakReference<>(anchor);
        }

        private boolean detachIfBarGone() {
            if (barRef.get() == null) {
                detach();
                return true;
            }

            return false;
        }

        /**
         * detach anchor view
         */
        public void detach() {
            if (anchorRef.get() != null) {
                anchorRef.get().removeOnAttachStateChangeListener(this);
                anchorRef.get().getViewTreeObserver().removeOnGlobalLayoutListener(this);
            }
            // After clearing, later callbacks find no bar and call detach again, which then only
            // clears the empty references.
            anchorRef.clear();
            barRef.clear();
        }

        @Override
        public void onGlobalLayout() {
            // The offset follows anchor layout changes only when enabled; otherwise it is computed
            // only in attachView.
            if (!detachIfBarGone() && barRef.get().anchorViewLayoutListenerEnabled) {
                barRef.get().updateAnchorOffset();
            }
        }

        @Override
        public void onViewAttachedToWindow(View v) {
            if (detachIfBarGone()) {
                return;
            }

            if (v != null) {
                v.getViewTreeObserver().addOnGlobalLayoutListener(this);
            }
        }

        @Override
        public void onViewDetachedFromWindow(View v) {
            if (detachIfBarGone()) {
                return;
            }

            if (v != null) {
                v.getViewTreeObserver().removeOnGlobalLayoutListener(this);
            }
        }
    }

    /**
     * Show snackBar.
     */
    public void show() {
        SnackBarManager.getInstance().show(getDuration(), managerCallback);
    }

    /**
     * Check if snackBar is currently showing, or waiting to be shown.
     *
     * @return true if it is currently showing or due to be shown, false otherwise.
     */
    public boolean isShownOrQueued() {
        return SnackBarManager.getInstance().isShowingOrQueued(managerCallback);
    }

    /**
     * Add callback to {@link BaseCallback}.
     *
     * @param callback callback.
     * @return BaseTransientBottomBar.
     */
    public B addCallback(BaseCallback<B> callback) {
        if (callback == null) {
            // A null callback is ignored. The same callback added twice is stored, and notified,
            // twice.
            return (B) this;
        }
        if (callbacks == null) {
            callbacks = new ArrayList<>();
        }
        callbacks.add(callback);
        return (B) this;
    }

    /**
     * Remove callback.
     *
     * @param callback callback.
     * @return BaseTransientBottomBar.
     */
    public B removeCallback(BaseCallback<B> callback) {
        if (callback == null) {
            return (B) this;
        }
        if (callbacks == null) {
            // This can happen if this method is called before the first call to addCallback
            return (B) this;
        }
        // Only the first matching occurrence is removed.
        callbacks.remove(callback);
        return (B) this;
    }

    /**
     * Returns whether this snack bar is being currently displayed.
     *
     * @return true if the snack bar is being displayed.
     */
    public boolean isShown() {
        return SnackBarManager.getInstance().isCurrent(managerCallback);
    }

    /**
     * Dismiss snackBar.
     */
    public void dismiss() {
        dispatchDismiss(BaseCallback.DISMISS_EVENT_MANUAL);
    }

    /**
     * Dispatch dismiss.
     *
     * @param event event.
     */
    public void dispatchDismiss(int event) {
        SnackBarManager.getInstance().dismiss(managerCallback, event);
    }

    /**
     * Set anchor view by id.
     * <p>
     * The view is looked up in the parent view.
     *
     * @param anchorViewId anchorViewId.
     * @return BaseTransientBottomBar.
     */
    public B setAnchorView(int anchorViewId) {
        // The id is looked up only under parentView, and an id that is not found throws.
        View anchorView = parentView.findViewById(anchorViewId);
        if (anchorView == null) {
            throw new IllegalArgumentException(
                    "Unable to find anchor view with id: " + anchorViewId);
        }
        return setAnchorView(anchorView);
    }

    /**
     * Set anchor view.
     * <p>
     * The snackBar is placed above the anchor view.
     *
     * @param anchorView anchorView.
     * @return BaseTransientBottomBar.
     */
    public B setAnchorView(View anchorView) {
        // Only one anchor is tracked at a time; the old listener is detached first, and passing
        // null clears the anchor.
        if (anchorListener != null) {
            anchorListener.detach();
        }

        anchorListener = (anchorView == null ? null :
                AnchorViewLayoutListener.attach(this, anchorView));
        return (B) this;
    }

    /**
     * Get anchor view.
     *
     * @return snackBar anchor view.
     */
    public View getAnchorView() {
        return anchorListener == null ? null : anchorListener.getAnchorView();
    }

    /**
     * Calculate the width of snackBar. according ：FixWidth > WidthRadio > suggested width.
     *
     * @return snackBar.
     */
    public int getContentWidth() {
        // Width priority is a fixed width, then a ratio of the parent width, then the suggested
        // width. For example, mFixWidth 600 gives 600. Otherwise a parent of 1080 with ratio 0.5
        // gives 540.
        if (mFixWidth > 0) {
            return mFixWidth;
        }

        View targetParentView = getTargetParent();
        // Before the parent is measured its width is 0, so the ratio is ignored and the suggested
        // width is used.
        int parentWidth = (targetParentView == null
                ? 0 : targetParentView.getMeasuredWidth());
        if (parentWidth > 0 && mWidthRadio > 0) {
            return (int) (parentWidth * mWidthRadio);
        }

        // otherwise set default width
        return HnSnackBarUtil.calculateSuggestWidth(mContext);
    }

    /**
     * Set the duration, the parameters allow the user a custom time, not only three.
     * <p>
     * {@code LENGTH_INDEFINITE, LENGTH_SHORT, LENGTH_LONG} to specify.
     *
     * @param duration duration.
     * @return BaseTransientBottomBar.
     */
    public B setDuration(final int duration) {
        this.duration = duration;
        return (B) this;
    }

    /**
     * Get duration.
     *
     * @return duration.
     */
    public int getDuration() {
        return duration;
    }

    /**
     * Get context.
     *
     * @return context.
     */
    public Context getContext() {
        return this.mContext;
    }

    /**
     * Set swipe dismissal enable/disable.
     */
    public void setSwipeDismissEnableInternal(boolean enable) {
        // Without a callback the content cannot be swiped or closed
        if (enable) {
            contentLayout.setCallback(new HnSnackBarContentLayout.Callback() {
                @Override
                public void onConfigurationChange(Configuration newConfig) {
                    // do nothing
                }

                @Override
                public void onTouch() {
                    // The timeout is paused while the bar is touched and resumed on release, so it
                    // cannot time out under the finger.
                    SnackBarManager.getInstance().pauseTimeout(managerCallback);
                }

                @Override
                public void onReleaseTouch() {
                    SnackBarManager.getInstance().resumeTimeout(managerCallback);
                }

                @Override
                public void onSwipe(float direction) {
                    animateSwipeOut(direction);
                }

                @Override
                public void onCloseClick() {
                    dispatchDismiss(BaseCallback.DISMISS_EVENT_CLICK_CLOSE);
                }
            });
        } else {
            // With no callback, touches, swipes and the close button no longer reach the bar.
            contentLayout.setCallback(null);
        }
    }

    /**
     * SetBackgroundTint.
     *
     * @param color color.
     */
    public void setBackgroundTintListInternal(ColorStateList color) {
        ViewCompat.setBackgroundTintList(contentLayout, color);
    }

    /**
     * setIsMarginContainsWindowInsets，Whether margins contain the window insets
     *
     * @param isContainWindowInsets boolean
     */
    public void setIsMarginContainsWindowInsets(boolean isContainWindowInsets) {
        this.marginContainsWindowInsets = isContainWindowInsets;
    }

    /**
     * Method update Anchor View Layout.
     */
    public void updateAnchorLayoutIfAttached() {
        // getRootWindowInsets is non-null only while attached, so margins are updated only for an
        // attached view.
        if (view.getRootWindowInsets() != null) {
            updateMargins();
        }
    }

    /**
     * isAccessibilityDisabled.
     *
     * @return true if accessibility disable; false otherwise.
     */
    public boolean isAccessibilityDisabled() {
        if (accessibilityManager == null) {
            return true;
        }
        List<AccessibilityServiceInfo> services;
        services = accessibilityManager.getEnabledAccessibilityServiceList(
                AccessibilityServiceInfo.FEEDBACK_SPOKEN);
        // True only when no spoken-feedback service is enabled. A null service list counts as
        // enabled and returns false. With a screen reader running, show and hide skip their
        // animations.
        return services != null && services.isEmpty();
    }

    private void updateAnchorOffset() {
        anchorOffset = getAnchorOffset();
        updateMargins();
    }

    private int getAnchorOffset() {
        if (getAnchorView() == null) {
            return 0;
        }
        int[] anchorLocation = new int[2];
        getAnchorView().getLocationOnScreen(anchorLocation);
        int anchorY = anchorLocation[1];

        int[] parentLocation = new int[2];
        parentView.getLocationOnScreen(parentLocation);
        int parentY = parentLocation[1];

        // This is the distance from the anchor's top edge to the parent's bottom edge, used as the
        // bottom margin so the bar sits above the anchor. For example, parent at y 100 with height
        // 2000 and anchor at y 1900 gives 200. It is negative when the anchor's top lies below the
        // parent's bottom.
        return parentY + parentView.getHeight() - anchorY;
    }

    private void showInternal() {
        // Without a screen reader, showing waits for the posted enter animation, and dispatchShown
        // runs when it ends. With one, the view is made visible and shown callbacks fire at once.
        if (isAccessibilityDisabled()) {
            showWhenLaidOut();
        } else {
            if (view.getParent() != null) {
                view.setVisibility(View.VISIBLE);
            }
            dispatchShown();
        }
    }

    /**
     * set anchor view layout listener.
     * @param customEnabled boolean.
     */
    public void setAnchorViewLayoutListenerEnabled(boolean customEnabled) {
        anchorViewLayoutListenerEnabled = customEnabled;
    }

    /**
     * get anchor view layout listener.
     * @return true if anchor view layout listener is enabled, false otherwise.
     */
    public boolean isAnchorViewLayoutListenerEnabled() {
        return anchorViewLayoutListenerEnabled;
    }

    /**
     * Reset the configuration.
     *
     * @param newConfig the new device configuration.
     */
    public void onConfigurationChanged(Configuration newConfig) {
        ViewGroup.LayoutParams layoutParams = view.getLayoutParams();
        // The width is recomputed so a new parent width, such as after rotation, is picked up;
        // updateMargins then refreshes the margins from the base marginRect and requests layout.
        layoutParams.width = getContentWidth();
        updateMargins();
    }

    /**
     * View.
     *
     * @return getView.
     */
    public View getView() {
        return view;
    }

    /**
     * call back when the view is detached from the window.
     */
    public void onViewDetached() {
        if (isShownOrQueued()) {
            // Still shown or queued: remove it right away.
            HANDLER.post(new Runnable() {
                @Override
                public void run() {
                    onDismissed(BaseCallback.DISMISS_EVENT_MANUAL);
                }
            });
        }
    }

    /**
     * Check whether to display.
     */
    public void showIfPending() {
        if (pendingShow) {
            // The flag is cleared so that later layout passes do not show the bar again.
            showInternal();
            pendingShow = false;
        }
    }

    /**
     * Dispatch show.
     */
    public void dispatchShown() {
        // The manager's timeout for this bar is restored when the bar reports itself shown, before
        // any listener runs.
        SnackBarManager.getInstance().restoreTimeout(managerCallback);
        if (callbacks != null) {
            // Notify the bar that has been displayed
            for (int i = callbacks.size() - 1; i >= 0; --i) {
                callbacks.get(i).onShown((B) BaseTransientBottomBar.this);
            }
        }
    }

    private void dismissAnimated(final int event) {
        fadeOut(event);
    }

    private void animateContentIn() {
        ValueAnimator alphaAnimator = alphaAnimator(0, 1);
        ValueAnimator scaleAnimator = scaleAnimator(SHOW_START_SCALE, 1);
        AnimatorSet contentAnimatorSet = new AnimatorSet();
        contentAnimatorSet.playTogether(alphaAnimator, scaleAnimator);

        // The set's duration replaces the children's, so fade and scale both take 150 ms.
        contentAnimatorSet.setDuration(SHOW_DURATION_MS);
        contentAnimatorSet.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animator) {
                dispatchShown();
            }
        });
        contentAnimatorSet.start();
    }

    /**
     * Adds the view to its parent and shows it.
     */
    public final void attachView() {
        setSwipeDismissEnableInternal(mIsSwipeDismissEnable);

        // Only the first attach sizes, positions and adds the view; if it already has a parent, it
        // goes straight to showing.
        if (view.getParent() == null) {
            if (view.getLayoutParams() instanceof FrameLayout.LayoutParams) {
                FrameLayout.LayoutParams lp = (FrameLayout.LayoutParams) view.getLayoutParams();
                lp.width = getContentWidth();

                // The custom start margin is one-shot: it is applied on this attach and the flag
                // is cleared. It replaces the constructor's bottom-centre gravity with
                // bottom-start.
                if (mIsSetMargin) {
                    lp.gravity = Gravity.BOTTOM | Gravity.START;
                    lp.setMarginStart(mMarginLeft);
                    mIsSetMargin = false;
                }
                view.setLayoutParams(lp);
            }

            view.addToParent(parentView);
            // This must follow addToParent, because updateMargins does nothing while the view has
            // no parent.
            updateAnchorOffset();
            // hidden until shown
            view.setVisibility(View.INVISIBLE);
        }
        // Before the first layout the show is deferred; SnackbarBaseLayout.onLayout later calls
        // showIfPending.
        if (ViewCompat.isLaidOut(view)) {
            showInternal();
        } else {
            // Otherwise, mark it to show any enter animation when ready.
            pendingShow = true;
        }
    }

    /**
     * Hides the view, animated when possible.
     *
     * @param event event.
     */
    public final void hideView(int event) {
        // The fade runs only when it would be seen, which needs no screen reader and a VISIBLE
        // view. In every other case the bar is dismissed immediately.
        if (isAccessibilityDisabled() && view.getVisibility() == View.VISIBLE) {
            dismissAnimated(event);
        } else {
            // Otherwise, hideView now
            onDismissed(event);
        }
    }

    /**
     * Called when dismissed.
     *
     * @param event event.
     */
    public void onDismissed(int event) {
        // Notify the manager that we've dismissed
        SnackBarManager.getInstance().onDismissed(managerCallback);

        if (callbacks != null) {
            // Notify the bar has been hidden
            for (int i = callbacks.size() - 1; i >= 0; --i) {
                callbacks.get(i).onDismissed((B) BaseTransientBottomBar.this, event);
            }
        }

        // Remove the view from its parent
        ViewParent parent = view.getParent();
        // Removing the view triggers onDetachedFromWindow and then onViewDetached.
        if (parent instanceof ViewGroup) {
            ((ViewGroup) parent).removeView(view);
        }
    }

    private void animateSwipeOut(float xVelocity) {
        // A positive velocity slides the view right by its full width; zero or negative slides it
        // left.
        view.animate().translationX(xVelocity > 0 ? view.getWidth() : -view.getWidth()).
                setDuration(SWIPE_DURATION_MS).setListener(new AnimatorListenerAdapter() {
                    @Override
                    public void onAnimationEnd(Animator animation) {
                        // Hide the view
                        if (view.getParent() != null) {
                            view.setVisibility(View.GONE);
                        }

                        // The dismissal goes through the manager and comes back on the main thread
                        // as MSG_DISMISS with DISMISS_EVENT_SWIPE in arg1.
                        dispatchDismiss(BaseCallback.DISMISS_EVENT_SWIPE);
                    }
                }).start();
    }

    /**
     * Get target parent. contentView preferred
     *
     * @return targetParentView
     */
    public ViewGroup getTargetParent() {
        ViewGroup thisParent = (view.getParent() instanceof ViewGroup
                ? (ViewGroup) view.getParent() : null);
        if (thisParent == null) {
            thisParent = parentView;
        }
        return thisParent;
    }

    /**
     * Snackbar to hnSnackBar constructor.
     *
     * @param context   context.
     * @param parent    parent.
     * @param content   content.
     */
    public BaseTransientBottomBar(Context context, ViewGroup parent,
                          HnSnackBarContentLayout content) {
        if (parent == null) {
            throw new IllegalArgumentException("Transient bottom bar must have non-null parent");
        }

        if (content == null) {
            throw new IllegalArgumentException("Transient bottom bar must have non-null content");
        }

        parentView = parent;
        mContext = context;
        LayoutInflater.from(mContext);
        view = new SnackbarBaseLayout(mContext);
        FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        layoutParams.gravity = Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL;
        // The params are set before attachBar, so bar is still null here and this call only
        // records marginRect without running updateMargins.
        view.setLayoutParams(layoutParams);
        SnackbarBaseLayout.attachBar(view, BaseTransientBottomBar.this);
        contentLayout = content;
        view.addView(contentLayout);
        ViewCompat.setAccessibilityLiveRegion(view,
                View.ACCESSIBILITY_LIVE_REGION_POLITE);
        ViewCompat.setImportantForAccessibility(view,
                View.IMPORTANT_FOR_ACCESSIBILITY_YES);
        view.setFitsSystemWindows(true);
        ViewCompat.setOnApplyWindowInsetsListener(view,
                new OnApplyWindowInsetsListener() {
                    @Override
                    public WindowInsetsCompat onApplyWindowInsets(View v,
                                                                  WindowInsetsCompat insets) {
                        // The insets are stored for updateMargins and returned unconsumed, so
                        // other views still receive them.
                        bottomInset = insets.getSystemWindowInsetBottom();
                        leftInset = insets.getSystemWindowInsetLeft();
                        rightInset = insets.getSystemWindowInsetRight();

                        updateMargins();
                        return insets;
                    }
                });

        ViewCompat.setAccessibilityDelegate(view, createAccessibilityDelegate());
        accessibilityManager = (AccessibilityManager) mContext.getSystemService(
                Context.ACCESSIBILITY_SERVICE);
        // 启用G2曲率圆角
        HnCurvatureRoundUtils.setG2Enable(view, true);
        HnCurvatureRoundUtils.setG2Enable(content, true);
        View customView = content.findViewById(R.id.view_container);
        if (customView != null) {
            HnCurvatureRoundUtils.setG2Enable(customView, true);
        }
    }

    /**
     * Custom base layout for Snackbar, non-transparent custom view.
     */
    public static class SnackbarBaseLayout extends FrameLayout {
        private Rect marginRect;
        private ColorStateList tintList;
        private PorterDuff.Mode tintMode;
        private boolean addingView;
        private BaseTransientBottomBar<?> bar;

        /**
         * constructor.
         *
         * @param cxt cxt.
         */
        public SnackbarBaseLayout(Context cxt) {
            this(cxt, null);
        }

        /**
         * constructor.
         *
         * @param cxt   cxt.
         * @param attrs attrs.
         */
        public SnackbarBaseLayout(Context cxt, AttributeSet attrs) {
            super(cxt, attrs);
            // 清空系统tint并设置tint模式
            setBackgroundTintList(null);
            setBackgroundTintMode(PorterDuff.Mode.SRC_IN);
            setFocusable(true);
        }

        /**
         * Attach the bar to the layout.
         *
         * @param layout layout.
         * @param bar    BaseTransientBottomBar.
         */
        public static void attachBar(SnackbarBaseLayout layout, BaseTransientBottomBar bar) {
            layout.setBaseTransientBottomBar(bar);
        }

        /**
         * Set BaseTransientBottomBar.
         *
         * @param bar BaseTransientBottomBar.
         */
        private void setBaseTransientBottomBar(BaseTransientBottomBar<?> bar) {
            this.bar = bar;
        }

        /**
         * @param group pParent group.
         */
        public void addToParent(ViewGroup group) {
            addingView = true;
            group.addView(this);
            addingView = false;
        }

        /**
         * Attached view.
         */
        @Override
        public void onAttachedToWindow() {
            super.onAttachedToWindow();
            if (bar != null) {
                bar.updateAnchorLayoutIfAttached();
            }
            // Requesting insets on every attach makes the insets listener run again and refresh
            // bottomInset, leftInset and rightInset.
            ViewCompat.requestApplyInsets(this);
        }

        /**
         * onDetachedFromWindow.
         */
        @Override
        public void onDetachedFromWindow() {
            super.onDetachedFromWindow();
            if (bar != null) {
                bar.onViewDetached();
            }
        }

        /**
         * When the layout
         *
         * @param changed changed.
         * @param l       l.
         * @param t       t.
         * @param r       r.
         * @param b       b.
         */
        @Override
        public void onLayout(boolean changed, int l, int t, int r, int b) {
            super.onLayout(changed, l, t, r, b);

            // Show the bar if it was waiting for layout
            if (bar != null) {
                bar.showIfPending();
            }
        }

        /**
         * When the system font or the system display mode changes.
         *
         * @param newConfig Config.
         */
        @Override
        public void onConfigurationChanged(Configuration newConfig) {
            super.onConfigurationChanged(newConfig);
            if (bar != null) {
                bar.onConfigurationChanged(newConfig);
            }
        }

        /**
         * setOnClickListener.
         *
         * @param l view.
         */
        @Override
        public void setOnClickListener(View.OnClickListener l) {
            super.setOnClickListener(l);
        }

        /**
         * setBackground.
         *
         * @param background Background.
         */
        @Override
        public void setBackground(Drawable background) {
            setBackgroundDrawable(background);
        }

        /**
         * setBackgroundDrawable.
         *
         * @param drawable Drawable.
         */
        @Override
        public void setBackgroundDrawable(Drawable drawable) {
            // A new background is tinted only after a tint list has been set. mutate keeps the
            // tint off drawables that share state with other views.
            if (drawable != null && tintList != null) {
                drawable = drawable.mutate();
                DrawableCompat.setTintList(drawable, tintList);
                DrawableCompat.setTintMode(drawable, tintMode);
            }
            super.setBackgroundDrawable(drawable);
        }

        /**
         * setBackgroundTintList.
         *
         * @param tint Background.
         */
        @Override
        public void setBackgroundTintList(ColorStateList tint) {
            this.tintList = tint;

            if (getBackground() != null) {
                Drawable backgroundDrawable = getBackground().mutate();
                DrawableCompat.setTintList(backgroundDrawable, tint);
                DrawableCompat.setTintMode(backgroundDrawable, tintMode);

                // mutate may return a new drawable, which must be set back as the background to
                // take effect.
                if (backgroundDrawable != getBackground()) {
                    super.setBackgroundDrawable(backgroundDrawable);
                }
            }
        }

        /**
         * set Background Tint Mode.
         *
         * @param tintMode tintMode.
         */
        @Override
        public void setBackgroundTintMode(PorterDuff.Mode tintMode) {
            this.tintMode = tintMode;

            if (getBackground() != null) {
                Drawable backgroundDrawable = getBackground().mutate();
                DrawableCompat.setTintMode(backgroundDrawable, tintMode);

                if (backgroundDrawable != getBackground()) {
                    super.setBackgroundDrawable(backgroundDrawable);
                }
            }
        }

        /**
         * set Layout Params.
         *
         * @param params LayoutParams.
         */
        @Override
        public void setLayoutParams(ViewGroup.LayoutParams params) {
            super.setLayoutParams(params);

            // While addToParent is adding the view, layout params set on it neither replace
            // marginRect nor trigger updateMargins. Otherwise the margins already computed from
            // insets and the anchor would be recorded as the new base margins.
            if (!addingView && params instanceof ViewGroup.MarginLayoutParams) {
                updateMarginRect((ViewGroup.MarginLayoutParams) params);

                if (bar != null) {
                    bar.updateMargins();
                }
            }
        }

        private void updateMarginRect(ViewGroup.MarginLayoutParams params) {
            // marginRect holds the caller's base margins, which updateMargins adds insets onto. It
            // stays null until MarginLayoutParams are set outside addToParent; the constructor
            // always does this, so it starts as all zeros.
            marginRect = new Rect(params.leftMargin, params.topMargin,
                    params.rightMargin, params.bottomMargin);
        }

        /**
         * Gets the marginRect value.
         *
         * @return Returns the value of marginRect.
         */
        public static Rect getMarginRect(SnackbarBaseLayout snackbarBaseLayout) {
            return snackbarBaseLayout.marginRect;
        }
    }
}
