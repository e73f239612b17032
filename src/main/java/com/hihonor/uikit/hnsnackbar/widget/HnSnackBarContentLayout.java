/*
 * Lays out a snackbar's message, up to two action buttons and a close icon inside a shadowed
 * container. It also reports touches, horizontal swipes, close clicks and configuration changes to
 * a Callback. onMeasure drives the work while the inner container is horizontal:
 * updateActionLayout shows or hides the action container, updateLayout then decides from the
 * measured message whether actions stack vertically, and updateMessageLayout switches the message
 * between a fixed one-line height and wrap. Every change ORs into layoutChanged, and each change
 * triggers a further super.onMeasure. ActionContainer splits its width between two visible buttons
 * when a label is ellipsized.
 */
package com.hihonor.uikit.hnsnackbar.widget;

import android.content.Context;
import android.content.res.Configuration;
import android.text.Layout;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.VelocityTracker;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.hihonor.uikit.hnsnackbar.R;
import com.hihonor.uikit.hwbutton.widget.HwButton;
import com.hihonor.uikit.hweffect.engine.HnShadowLayout;
import com.hihonor.uikit.hwtextview.widget.HwTextView;

@SuppressWarnings("HiddenAbstractMethod")
public class HnSnackBarContentLayout extends HnShadowLayout {
    // 统配所有textsize的最大行数
    private static final int MAX_LINES = 2;

    /**
     * Same value as LinearLayout.VERTICAL, so it can be compared with
     * viewContainer.getOrientation() and passed to setOrientation.
     */
    private static final int ORIENTATION_VERTICAL = 1;

    /**
     * Passed to setShadowBaseType in initShadow.
     */
    private static final int SHADOW_BASE_TYPE = 1;

    /**
     * Passed to setShadowLevel in initShadow.
     */
    private static final int SHADOW_LEVEL = 2;

    private static final int BUTTON_MARGIN_TOP = 3;

    private static final int VERTICAL_MARGIN_MIDDLE = 2;

    /**
     * Passing 1000 to computeCurrentVelocity makes getXVelocity report pixels per second, the unit
     * of the fling thresholds and of Callback.onSwipe.
     */
    private static final int VELOCITY_UNITS = 1000;

    /**
     * Inner container whose orientation is switched between horizontal and vertical; onMeasure
     * stops its adjustments once this is vertical, and it also receives setBackgroundColor.
     */
    private final LinearLayout viewContainer;

    private final HwTextView messageView;

    private final ActionContainer actionContainer;

    private final HwButton firstActionView;

    private final HwButton secondActionView;

    private final Context context;

    /**
     * Read once in the constructor; updateMessageLayout uses the fixed one-line height only when
     * this is exactly 1.0, so a scale of 1.15 always gets wrap.
     */
    private final float fontScale;

    private final int verticalMarginLarge;

    private final int basicMargin;

    private final int doubleButtonMargin;

    /**
     * Close icon made visible when actions stack vertically or when no action is visible.
     */
    private View closeBehindMessageView;

    /**
     * Close icon that setShowCloseIcon(true) shows first; a vertical switch hides it in favour of
     * closeBehindMessageView.
     */
    private View closeBehindActionsView;

    private boolean showCloseIcon = false;

    private final int closeIconMarginTop;

    private final int multiActionMargin;

    private final int buttonMarginTop;

    private final int verticalMarginMiddle;

    private final int touchSlop;

    private final int maxFlingVelocity;

    private final int minFlingVelocity;

    private Callback callback;

    private VelocityTracker velocityTracker;

    /**
     * X of the last ACTION_DOWN, truncated to int; subtracting it from the up or cancel X gives
     * swipe distance and direction.
     */
    private int touchDownX;

    private int screenWidth;

    /**
     * Change accumulator for one onMeasure call; onMeasure clears it, the update helpers OR into
     * it, and a true value forces another super.onMeasure.
     */
    private boolean layoutChanged;

    /**
     * Recomputed by every updateLayout; while true, onMeasure leaves the message height and
     * padding alone.
     */
    private boolean useVerticalActions;

    private int actionContainerWidth;

    private int lineCount;

    /**
     * Measured width minus twice the horizontal content margin; updateLayout compares the action
     * container width against a fraction of it.
     */
    private int contentWidth;

    /**
     * One listener shared by both close icons, so either icon reaches Callback.onCloseClick.
     */
    private final OnClickListener closeClickListener = new OnClickListener() {
        @Override
        public void onClick(View v) {
            if (callback != null) {
                callback.onCloseClick();
            }
        }
    };

    /**
     * HnSnackBarContentLayout constructor
     *
     * @param context the context of the view
     */
    public HnSnackBarContentLayout(Context context) {
        this(context, null);
    }

    /**
     * HnSnackBarContentLayout constructor
     *
     * @param context the context of the view
     * @param attrs   the attrs of the view
     */
    public HnSnackBarContentLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;

        // Must run before the findViewById calls below, which look up children of the inflated
        // layout.
        inflate(context, R.layout.hn_layout_snackbar_include, this);

        closeBehindMessageView = findViewById(R.id.btn_close_behind_message);
        closeBehindActionsView = findViewById(R.id.btn_close_behind_actions);

        messageView = findViewById(R.id.snackbar_text);
        firstActionView = findViewById(R.id.snackbar_action_first);
        secondActionView = findViewById(R.id.snackbar_action_second);
        actionContainer = findViewById(R.id.action_container);
        viewContainer = findViewById(R.id.view_container);
        // 字体缩放比例
        fontScale = context.getResources().getConfiguration().fontScale;

        verticalMarginLarge = context.getResources()
                .getDimensionPixelOffset(R.dimen.magic_dimens_element_vertical_large);

        basicMargin = context.getResources()
                .getDimensionPixelSize(R.dimen.hnsnackbar_content_basic_margin);

        doubleButtonMargin = context.getResources()
                .getDimensionPixelSize(R.dimen.hnsnackbar_content_double_button_margin);

        closeIconMarginTop = viewContainer.getResources()
                .getDimensionPixelSize(R.dimen.hnsnackbar_close_icon_vertical_margin_top);

        multiActionMargin = context.getResources()
                .getDimensionPixelSize(R.dimen.hnsnackbar_multi_action_margin);

        // Same dimension as verticalMarginLarge; it is used as the message's top padding, not as a
        // margin on a button.
        buttonMarginTop = context.getResources()
                .getDimensionPixelOffset(R.dimen.magic_dimens_element_vertical_large);

        verticalMarginMiddle = context.getResources()
                .getDimensionPixelOffset(R.dimen.magic_dimens_element_vertical_middle);

        // Scaled values for this display's density, used by dispatchTouchEvent to tell a swipe
        // from a tap.
        final ViewConfiguration vc = ViewConfiguration.get(context);
        touchSlop = vc.getScaledTouchSlop();
        maxFlingVelocity = vc.getScaledMaximumFlingVelocity();
        minFlingVelocity = vc.getScaledMinimumFlingVelocity();

        // set shadow
        initShadow();

        closeBehindMessageView.setOnClickListener(closeClickListener);
        closeBehindActionsView.setOnClickListener(closeClickListener);
    }

    /**
     * Returns true only when the max width actually changed, so callers re-measure only when
     * needed.
     */
    private static boolean setMaxWidthIfDifferent(TextView view, int width) {
        boolean isDiff = false;
        if (view.getMaxWidth() != width) {
            view.setMaxWidth(width);
            isDiff = true;
        }
        return isDiff;
    }

    /**
     * Checks only the last line, because with a max line count the ellipsis lands there; returns
     * false before the first layout (null Layout) or when there are no lines.
     */
    private static boolean hasEllipsizedLastLine(TextView textView) {
        boolean hasDrawn = false;
        Layout textViewLayout = textView.getLayout();
        if (textViewLayout != null) {
            int lineCount = textViewLayout.getLineCount();
            if (lineCount > 0 && textViewLayout.getEllipsisCount(lineCount - 1) > 0) {
                hasDrawn = true;
            }
        }
        return hasDrawn;
    }

    /**
     * 判断TextView最后一行是否被省略
     *
     * @hide
     */
    public static boolean isTextEllipsized(TextView tv) {
        return hasEllipsizedLastLine(tv);
    }

    /**
     * 最大宽度不同时才设置，返回是否有变化
     *
     * @hide
     */
    public static boolean setMaxWidth(TextView tv, int maxWidth) {
        // The result tells ActionContainer whether it must measure again.
        return setMaxWidthIfDifferent(tv, maxWidth);
    }

    /**
     * Three cases. With no visible button the action container is gone and the message margins are
     * cleared. With both buttons visible, the first button gets an end margin of multiActionMargin
     * to separate it from the second. With exactly one visible button, the first button's margins
     * are cleared. Returns the whole accumulated layoutChanged, not just this call's changes.
     */
    private boolean updateActionLayout() {
        // 两个Button都gone掉的场景
        if (firstActionView.getVisibility() != View.VISIBLE
                && secondActionView.getVisibility() != View.VISIBLE) {
            layoutChanged |= setVisibilityIfChanged(actionContainer, View.GONE);

            layoutChanged |= setMargins(messageView, 0, 0, 0, 0);
        } else if (firstActionView.getVisibility() == View.VISIBLE
                && secondActionView.getVisibility() == View.VISIBLE) {
            layoutChanged |= setVisibilityIfChanged(actionContainer, View.VISIBLE);
            layoutChanged |= setMargins(getFirstActionView(), 0, multiActionMargin, 0, 0);
        } else {
            layoutChanged |= setVisibilityIfChanged(actionContainer, View.VISIBLE);
            layoutChanged |= setMargins(getFirstActionView(), 0, 0, 0, 0);
        }
        return layoutChanged;
    }

    /**
     * Start and end are layout-relative, so in a right-to-left layout the end margin lands on the
     * left. Params that are not MarginLayoutParams are left untouched and give false. Params are
     * edited in place without setLayoutParams, so the values take effect on the next measure pass,
     * which callers force when this returns true.
     */
    private static boolean setMargins(View view, int start, int end, int top, int bottom) {
        boolean isChange = false;
        ViewGroup.LayoutParams params = view.getLayoutParams();
        if (params instanceof ViewGroup.MarginLayoutParams) {
            ViewGroup.MarginLayoutParams marginParams = (ViewGroup.MarginLayoutParams) params;
            if (marginParams.getMarginStart() != start) {
                isChange = true;
                marginParams.setMarginStart(start);
            }

            if (marginParams.getMarginEnd() != end) {
                isChange = true;
                marginParams.setMarginEnd(end);
            }

            if (marginParams.topMargin != top) {
                isChange = true;
                marginParams.topMargin = top;
            }

            if (marginParams.bottomMargin != bottom) {
                isChange = true;
                marginParams.bottomMargin = bottom;
            }
        }
        return isChange;
    }

    private boolean setVisibilityIfChanged(View view, int visibility) {
        boolean isChange = false;
        if (view.getVisibility() != visibility) {
            isChange = true;
            view.setVisibility(visibility);
        }
        return isChange;
    }

    /**
     * The cast requires closeBehindMessageView to sit in a LinearLayout. Pins the icon to
     * top-start with a start margin of multiActionMargin and a top margin of closeIconMarginTop;
     * called only when actions stack and the close icon is on.
     */
    private boolean updateCloseIconLayout() {
        // gravity
        boolean isChange = false;
        LinearLayout.LayoutParams lp = (LinearLayout.LayoutParams) closeBehindMessageView.getLayoutParams();
        if (lp.gravity != (Gravity.TOP | Gravity.START)) {
            isChange = true;
            lp.gravity = Gravity.TOP | Gravity.START;
            closeBehindMessageView.setLayoutParams(lp);
        }
        // margins
        isChange |= setMargins(closeBehindMessageView, multiActionMargin, 0, closeIconMarginTop, 0);
        return isChange;
    }

    /**
     * Reports a change whenever a branch runs, without comparing with current values, so each call
     * from onMeasure leads to another measure pass. The fixed one-line height applies only at font
     * scale 1.0 with a single line and horizontal actions; any other case gets wrap height with
     * vertical padding.
     */
    private boolean updateMessageLayout(boolean isSingleLine) {
        boolean isChange = false;
        // 水平布局 单行1.0字体场景 如果变成水平布局 也需要更新为wrap
        if (fontScale == 1.0 && isSingleLine) {
            if (!useVerticalActions) {
                isChange = true;
                // messageView变成指定高度
                int oneLineHeight = getResources()
                        .getDimensionPixelSize(R.dimen.hnsnackbar_text_one_line_height);
                ViewGroup.LayoutParams lp = messageView.getLayoutParams();
                lp.height = oneLineHeight;
                messageView.setLayoutParams(lp);
                // message 设置为上下0padding
                setVerticalPadding(messageView, 0, 0);
                // message居中
                messageView.setGravity(Gravity.CENTER_VERTICAL);
            }
        } else {
            // 变成wrap
            isChange = true;
            // Top and bottom padding here reuse the content's horizontal margin dimension.
            int verticalMargin = getResources()
                    .getDimensionPixelSize(R.dimen.hnsnackbar_content_margin_horizontal);
            ViewGroup.LayoutParams lp = messageView.getLayoutParams();
            lp.height = LinearLayout.LayoutParams.WRAP_CONTENT;
            messageView.setLayoutParams(lp);

            setVerticalPadding(messageView, verticalMargin, verticalMargin);
            // message居中
            messageView.setGravity(Gravity.CENTER_VERTICAL);
        }
        return isChange;
    }

    /**
     * Vertical gets distinct top and bottom padding, horizontal reuses paddingTop for both.
     * Example: with buttonMarginTop and verticalMarginMiddle, vertical pads large above and middle
     * below, horizontal pads large on both sides. The incoming flag is ORed into the result.
     */
    private boolean updateVerticalLayout(boolean isChanged, boolean isVertical, int paddingTop, int paddingBottom) {
        boolean changed = isChanged;
        if (isVertical) {
            if (updateMessageOrientation(ORIENTATION_VERTICAL, paddingTop, paddingBottom)) {
                changed = true;
            }
        } else if (updateMessageOrientation(LinearLayout.HORIZONTAL, paddingTop, paddingTop)) {
            changed = true;
        }
        return changed;
    }

    /**
     * Switching to vertical with the close icon on moves it from beside the actions to beside the
     * message. Padding is only reapplied when it differs, and the message's max lines is forced
     * back to MAX_LINES each time.
     */
    private boolean updateMessageOrientation(int orientation, int paddingTop, int paddingBottom) {
        boolean isChange = false;
        if (orientation == ORIENTATION_VERTICAL && showCloseIcon) {
            isChange |= setVisibilityIfChanged(closeBehindMessageView, View.VISIBLE);
            if (setVisibilityIfChanged(closeBehindActionsView, View.GONE)) {
                isChange = true;
            }
        }
        if (orientation != viewContainer.getOrientation()) {
            isChange = true;
            viewContainer.setOrientation(orientation);
        }
        if (messageView.getPaddingTop() != paddingTop || messageView.getPaddingBottom() != paddingBottom) {
            isChange = true;
            setVerticalPadding(messageView, paddingTop, paddingBottom);
        }
        if (messageView.getMaxLines() != MAX_LINES) {
            messageView.setMaxLines(MAX_LINES);
            isChange = true;
        }
        return isChange;
    }

    /**
     * Keeps the existing horizontal padding, using relative start and end when the view's padding
     * was set relatively so right-to-left layouts keep their sides.
     */
    private void setVerticalPadding(View targetView, int top, int bottom) {
        if (targetView.isPaddingRelative()) {
            targetView.setPaddingRelative(targetView.getPaddingStart(), top, targetView.getPaddingEnd(), bottom);
        } else {
            targetView.setPadding(targetView.getPaddingLeft(), top, targetView.getPaddingRight(), bottom);
        }
    }

    private void initShadow() {
        setCornerRadius(context.getResources().getDimensionPixelSize(R.dimen.magic_corner_radius_large));
        setShadowBaseType(SHADOW_BASE_TYPE);
        setShadowLevel(SHADOW_LEVEL);
    }

    /**
     * Precondition: the message has been measured, since getLayout() is dereferenced. Actions
     * stack only when the message wraps or is ellipsized and the action container is too wide:
     * more than half the content width for two buttons, more than a third for one. Example with
     * contentWidth 1000 and a two-line message: two buttons 520 wide stack (520 > 500), and one
     * button 340 wide stacks (340 > 333). A single unellipsized line never stacks.
     */
    private void updateLayout() {
        useVerticalActions = false;
        actionContainerWidth = actionContainer.getMeasuredWidth();
        lineCount = messageView.getLayout().getLineCount();

        if (firstActionView.getVisibility() == View.VISIBLE || secondActionView.getVisibility() == View.VISIBLE) {
            if (firstActionView.getVisibility() == View.VISIBLE && secondActionView.getVisibility() == View.VISIBLE) {
                // 两个Button都出现，判断message是否行数大于1行或者需要竖布局
                if (lineCount > 1 || hasEllipsizedLastLine(messageView)) {
                    useVerticalActions = actionContainerWidth > contentWidth / 2;
                }
                if (useVerticalActions) {
                    // button竖布局
                    layoutChanged |= setMargins(actionContainer, 0, 0, 0, basicMargin);
                }
                layoutChanged |= setMargins(messageView,
                        0, useVerticalActions ? 0 : multiActionMargin, 0, 0);
                // 更新button布局
                layoutChanged |=
                        updateVerticalLayout(layoutChanged, useVerticalActions, buttonMarginTop, verticalMarginMiddle);
            } else {
                // 兑现Button只有一个出现，判断message是否行数大于1行或者需要竖布局
                if (lineCount > 1 || hasEllipsizedLastLine(messageView)) {
                    useVerticalActions = actionContainerWidth > contentWidth / 3;
                }
                if (useVerticalActions) {
                    // button竖布局
                    layoutChanged |= setMargins(actionContainer, 0, 0, 0, basicMargin);
                }
                layoutChanged |= setMargins(messageView, 0, useVerticalActions
                        ? 0 : multiActionMargin, 0, 0);
                // 更新button布局
                layoutChanged |=
                        updateVerticalLayout(layoutChanged, useVerticalActions, buttonMarginTop, verticalMarginMiddle);
            }
            if (useVerticalActions && showCloseIcon) {
                layoutChanged |= updateCloseIconLayout();
            }
        } else {
            // 没有Button出现
            int marginTop = buttonMarginTop;
            if (updateMessageOrientation(LinearLayout.HORIZONTAL, marginTop, marginTop)) {
                layoutChanged = true;
            }
        }
    }

    /**
     * The tracker is obtained lazily on the first event and recycled at up or cancel.
     * Callback.onTouch fires on down. On up or cancel, a swipe needs horizontal travel beyond
     * touchSlop and a speed above minFlingVelocity, with distance and velocity of the same sign.
     * Example: down at 100, up at 300, velocity +1500 px/s above the minimum gives onSwipe(1500);
     * the same travel with negative velocity gives none. onReleaseTouch fires on every up or
     * cancel.
     */
    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        if (velocityTracker == null) {
            velocityTracker = VelocityTracker.obtain();
        }
        velocityTracker.addMovement(ev);

        switch (ev.getAction()) {
            case MotionEvent.ACTION_DOWN:
                touchDownX = (int) ev.getX();
                if (callback != null) {
                    callback.onTouch();
                }
                break;
            case MotionEvent.ACTION_CANCEL:
                // fall through
            case MotionEvent.ACTION_UP:
                // 滑动距离必须超过最小滑动距离，再根据水平速率（像素/秒）和方向判断是否为滑动手势
                if (Math.abs(ev.getX() - touchDownX) > touchSlop) {
                    velocityTracker.computeCurrentVelocity(VELOCITY_UNITS);
                    float velocityX = velocityTracker.getXVelocity();
                    boolean isSwipeAway = false;

                    // Swipes in either direction need a speed above minFlingVelocity, with
                    // distance and velocity pointing the same way.
                    if (Math.abs(velocityX) > minFlingVelocity && ev.getX() - touchDownX > 0 && velocityX > 0) {
                        // right
                        isSwipeAway = true;
                    } else if (Math.abs(velocityX) > minFlingVelocity && ev.getX() - touchDownX < 0 && velocityX < 0) {
                        // Left swipe: negative travel and negative velocity.
                        isSwipeAway = true;
                    }

                    if (isSwipeAway && callback != null) {
                        // fling 回掉
                        callback.onSwipe(velocityX);
                    }
                }
                velocityTracker.recycle();
                velocityTracker = null;
                if (callback != null) {
                    callback.onReleaseTouch();
                }
                break;
            default:
                break;
        }
        // Delegating to super keeps the buttons and close icons receiving their own clicks.
        return super.dispatchTouchEvent(ev);
    }

    public HwButton getFirstActionView() {
        return firstActionView;
    }

    public TextView getMessageView() {
        return messageView;
    }

    public HwButton getSecondActionView() {
        return secondActionView;
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        if (callback != null) {
            callback.onConfigurationChange(newConfig);
        }
    }

    @Override
    public void onFinishInflate() {
        super.onFinishInflate();
    }

    @Override
    public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        // A vertical container returns right after the first measure, so the orientation chosen
        // earlier is not revisited by this method.
        if (viewContainer.getOrientation() == ORIENTATION_VERTICAL) {
            // 竖向时候直接终止
            return;
        }
        // Only the spec size is used, whatever the mode, so contentWidth assumes the parent passes
        // the available width.
        screenWidth = MeasureSpec.getSize(widthMeasureSpec);
        contentWidth = screenWidth - getResources()
                .getDimensionPixelSize(R.dimen.hnsnackbar_content_margin_horizontal) * 2;
        layoutChanged = false;
        layoutChanged = updateActionLayout();
        // With no visible action the message-side close icon is shown.
        if (showCloseIcon && actionContainer.getVisibility() == View.GONE) {
            closeBehindMessageView.setVisibility(View.VISIBLE);
        }
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        // Needs this pass's measured action container width and message line count.
        updateLayout();
        // 更新后重新测量1次
        if (layoutChanged) {
            super.onMeasure(widthMeasureSpec, heightMeasureSpec);
            layoutChanged = false;
        }

        // message View Layout
        // 用于更换Layout
        lineCount = messageView.getLayout().getLineCount();
        // Stacked actions keep their padded wrap layout; only the horizontal case switches the
        // message between fixed one-line height and wrap.
        if (!useVerticalActions) {
            layoutChanged |= updateMessageLayout(lineCount == 1);
        }

        // 由临界宽度变成wrap或者变成横向布局
        if (layoutChanged) {
            // Example: a message that was one line at fixed height but wraps to two after this
            // re-measure is switched to wrap and measured once more, so it is not clipped.
            super.onMeasure(widthMeasureSpec, heightMeasureSpec);
            // 如果变成wrap之前是1行，变成wrap之后行数大于1
            if (messageView.getLayout().getLineCount() > this.lineCount && this.lineCount == 1) {
                // 改为wrap布局后重新测量
                if (updateMessageLayout(false)) {
                    super.onMeasure(widthMeasureSpec, heightMeasureSpec);
                }
            }
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        return true;
    }

    @Override
    public void setBackgroundColor(int color) {
        viewContainer.setBackgroundColor(color);
    }

    public void setCallback(Callback callback) {
        this.callback = callback;
    }

    /**
     * Starts with the actions-side icon; later layout passes may move it beside the message.
     */
    public void setShowCloseIcon(boolean showCloseIcon) {
        this.showCloseIcon = showCloseIcon;
        if (showCloseIcon) {
            closeBehindActionsView.setVisibility(View.VISIBLE);
            closeBehindMessageView.setVisibility(View.GONE);
        } else {
            closeBehindMessageView.setVisibility(View.GONE);
            closeBehindActionsView.setVisibility(View.GONE);
        }
    }

    /**
     * Callback of HnSnackBarContentLayout
     */
    public interface Callback {
        /**
         * Called on each ACTION_DOWN.
         */
        void onTouch();


        /**
         * Velocity in pixels per second; its sign gives the direction, positive for right.
         */
        void onSwipe(float velocity);


        /**
         * Called on every up or cancel, after onSwipe when there was a swipe.
         */
        void onReleaseTouch();


        void onCloseClick();


        void onConfigurationChange(Configuration newConfig);
    }

    /**
     * Reads the first two children, when they are TextViews, as the two action labels. Its
     * onMeasure can cap their max widths so two long labels share the row.
     */
    public static class ActionContainer extends LinearLayout {
        private TextView firstTextView;

        private TextView secondTextView;

        /**
         * Width at the last split check; an unchanged width skips re-splitting.
         */
        private int lastMeasuredWidth = 0;

        public ActionContainer(Context context) {
            super(context);
        }

        public ActionContainer(Context context, AttributeSet attrs) {
            super(context, attrs);
        }

        public ActionContainer(Context context, AttributeSet attrs, int defStyleAttr) {
            super(context, attrs, defStyleAttr);
        }

        @Override
        public void onFinishInflate() {
            super.onFinishInflate();
            if (getChildAt(0) instanceof TextView) {
                firstTextView = (TextView) getChildAt(0);
            }

            if (getChildAt(1) instanceof TextView) {
                secondTextView = (TextView) getChildAt(1);
            }
        }

        /**
         * ActionContainer 在两个button都有文字的情况下，重新measure的条件：
         * 1、如果父布局是horizontal的，是不需要设置是设置最大宽度的，按需分配
         * 2、ActionContainer一开始要获取到measuredWidth
         * 3、两个TextView经常会有MaxWidth = - 1 或者Integer.MAX_VALUE的情况
         * 4、根据以上条件抽象出shouldSkipMeasure()方法，用来控制是否跳过重新measure
         *
         * @param hasText 两个button是否都可见
         * @return 是否跳过重新measure
         */
        private boolean shouldSkipMeasure(boolean hasText) {
            if (getParent() instanceof LinearLayout
                    && (( LinearLayout )getParent()).getOrientation() != LinearLayout.VERTICAL) {
                return true;
            }

            if (!hasText) {
                return true;
            }

            final int measuredWidth = getMeasuredWidth();
            // A positive max width other than Integer.MAX_VALUE means a split is already applied,
            // so it is not redone.
            if (measuredWidth == lastMeasuredWidth
                    || firstTextView.getLayout() == null
                    || secondTextView.getLayout() == null
                    || measuredWidth <= 0
                    || (firstTextView.getMaxWidth() > 0 && firstTextView.getMaxWidth() != Integer.MAX_VALUE)
                    || (secondTextView.getMaxWidth() > 0 && secondTextView.getMaxWidth() != Integer.MAX_VALUE)) {
                return true;
            }
            return false;
        }

        @Override
        public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
            super.onMeasure(widthMeasureSpec, heightMeasureSpec);

            if (shouldSkipMeasure(firstTextView.getVisibility() == VISIBLE && secondTextView.getVisibility() == VISIBLE)) {
                return;
            }

            boolean isChange = false;
            final int measuredWidth = getMeasuredWidth();

            if (isTextEllipsized(firstTextView)
                    || isTextEllipsized(secondTextView)) {
                super.onMeasure(widthMeasureSpec, heightMeasureSpec);
                int textOneWidth = firstTextView.getMeasuredWidth();
                // 如果两个字太长了，汉语就是比较两个文字的长度
                firstTextView.setVisibility(GONE);
                super.onMeasure(widthMeasureSpec, heightMeasureSpec);
                int textTwoWidth = secondTextView.getMeasuredWidth();
                // Restores the first label; hiding it was only for measuring the second alone.
                firstTextView.setVisibility(VISIBLE);
                int mixWidth = measuredWidth - getResources().getDimensionPixelSize(R.dimen.hnsnackbar_multi_action_margin);

                if (textOneWidth >= mixWidth / 2 && textTwoWidth >= mixWidth / 2) {
                    // 如果left和right都不能靠文字的多少去划分，那么就给二者一样宽
                    isChange |= setMaxWidth(firstTextView, mixWidth / 2);
                    isChange |= setMaxWidth(secondTextView, mixWidth / 2);
                } else {
                    // 按文字长短去划分
                    if (textOneWidth < textTwoWidth) {
                        isChange |= setMaxWidth(secondTextView, mixWidth - textOneWidth);
                    } else {
                        isChange |= setMaxWidth(firstTextView, mixWidth - textTwoWidth);
                    }
                }
            }

            // 记录Measure的宽度
            lastMeasuredWidth = measuredWidth;

            // 使用修改后的宽度重新Measure
            if (isChange) {
                // Capped max widths take effect only in a fresh measure.
                super.onMeasure(widthMeasureSpec, heightMeasureSpec);
            }
        }
    }
}
