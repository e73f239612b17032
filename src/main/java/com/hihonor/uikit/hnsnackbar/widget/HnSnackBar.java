/*
 * Builds a bottom message bar whose content layout holds a message text and two action buttons.
 * make walks up from the given view to find a host group, creates the content layout and the bar,
 * then sets the text and duration. The setters return this so calls can be chained; most of them
 * read the content layout as child 0 of the bar's view. Width comes from getContentWidth, which
 * tries a fixed width, then a ratio of the parent's measured width, then a suggested width. That
 * last step uses the column flag set by setColumnNumber and resets the flag after use.
 */
package com.hihonor.uikit.hnsnackbar.widget;

import android.content.Context;
import android.content.res.ColorStateList;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.hihonor.uikit.hwbutton.widget.HwButton;

/**
 * 构建一个显示操作结果、操作反馈或者应用中即时提示的消息框，一般用于非重要信息的提示。<br>
 * {@code HnSnackBar}可以在工作时提供一些反馈。
 * 显示在屏幕底部，在交互用户界面的上面。显示和消失有一个简单的动画效果。
 * 支持滑动消失，支持配置用户关闭按钮。
 * 一般情况下，只要该消息可见，用户就能与应用程序进行交互。<br>
 * 创建一个HnSnackBar实例，需要一个不为空的view，以便通过它的父View获得一个根View来显示HnSnackBar。
 * HnSnackBar最多可以包含两个操作按钮。
 */
public class HnSnackBar extends BaseTransientBottomBar<HnSnackBar> {
    /**
     * setColumnNumber的结果，计算一次宽度后重置。
     */
    private boolean mColumnEnabled = false;

    /**
     * HnSnackBar回调。
     */
    public static class Callback extends BaseTransientBottomBar.BaseCallback<HnSnackBar> {
        /**
         * 因点击动作按钮而消失。
         */
        public static final int DISMISS_EVENT_ACTION = 1;
        /**
         * 因连续显示而消失。
         */
        public static final int DISMISS_EVENT_CONSECUTIVE = 4;
        /**
         * 因手动关闭而消失。
         */
        public static final int DISMISS_EVENT_MANUAL = 3;
        /**
         * 因滑动而消失。
         */
        public static final int DISMISS_EVENT_SWIPE = 0;
        /**
         * 因超时而消失。
         */
        public static final int DISMISS_EVENT_TIMEOUT = 2;

        /**
         * Does nothing by default; event is one of the DISMISS_EVENT_* codes, for example 1 when
         * an action button wrapper in this class dispatches the dismiss.
         */
        @Override
        public void onDismissed(HnSnackBar transientBottomBar, int event) {
        }

        @Override
        public void onShown(HnSnackBar transientBottomBar) {
        }
    }

    private static HnSnackBar makeSnackBar(Context context, View view, CharSequence text, int duration) {
        // Throws when no FrameLayout lies on the path from view to the root, including when view
        // itself is null.
        final ViewGroup parent = findParentGroup(view);
        if (parent == null) {
            throw new IllegalArgumentException("No suitable parent found from the given view. "
                    + "Please provide one valid view.");
        }

        // 如果context是null，使用view的context。
        if (context == null) {
            // Falls back to the context of the host group that was found.
            context = parent.getContext();
        }

        final HnSnackBarContentLayout content = new HnSnackBarContentLayout(context);
        final HnSnackBar hnSnackBar = new HnSnackBar(context, parent, content);
        // setText reaches the message view through child 0 of the bar's view, so this runs after
        // construction.
        hnSnackBar.setText(text);
        hnSnackBar.setDuration(duration);
        return hnSnackBar;
    }

    /**
     * 创建显示指定文本的HnSnackBar。
     *
     * @param view 一个视图用于寻找一个查找父视图。
     * @param text 要显示的文本。
     * @param duration 弹窗消失时间。
     */
    public static HnSnackBar make(View view, CharSequence text, int duration) {
        return makeSnackBar(null, view, text, duration);
    }

    /**
     * 使用指定的上下文使用自定义文本创建HnSnackBar。
     *
     * @param context 指定上下文
     * @param view 一个视图用于寻找一个查找父视图。
     * @param text 要显示的文本。
     * @param duration 弹窗消失时间。
     */
    public static HnSnackBar make(Context context, View view, CharSequence text,
            int duration) {
        return makeSnackBar(context, view, text, duration);
    }

    /**
     * Returns the first FrameLayout with the content id met while walking up; otherwise target
     * keeps being overwritten, so the topmost FrameLayout on the path is returned, or null if
     * there is none.
     */
    private static ViewGroup findParentGroup(View view) {
        ViewGroup target = null;
        do {
            if (view instanceof FrameLayout) {
                if (view.getId() == android.R.id.content) {
                    return (ViewGroup) view;
                } else {
                    target = (ViewGroup) view;
                }
            }
            if (view != null) {
                final ViewParent parent = view.getParent();
                // A parent that is not a View, such as the view root, ends the walk.
                view = parent instanceof View ? (View) parent : null;
            }
        } while (view != null);
        return target;
    }

    /**
     * 创建HnSnackBar类。
     *
     * @param context 指定上下文。
     * @param parent 这个HnSnackBar装载的父窗口。
     * @param content 内容视图。
     */
    public HnSnackBar(Context context, ViewGroup parent, HnSnackBarContentLayout content) {
        super(context, parent, content);
    }

    /**
     * 设置背景颜色。
     *
     * @param color 背景颜色。
     * @return HnSnackBar
     */
    public HnSnackBar setBackgroundTint(int color) {
        getContentLayout().setBackgroundColor(color);
        return this;
    }

    /**
     * 设置栅格列数。
     *
     * @param column 列号。
     * @return 弹窗
     */
    public HnSnackBar setColumnNumber(int column) {
        // The utility's return value is stored, and it only takes effect at the next width
        // calculation.
        mColumnEnabled = HnSnackBarUtil.setColumn(column);
        return this;
    }

    /**
     * 设置HnSnackBar是否显示关闭图标。
     *
     * @param showCloseIcon 是否显示关闭图标
     * @return HnSnackBar
     */
    public HnSnackBar setShowCloseIcon(boolean showCloseIcon) {
        getContentLayout().setShowCloseIcon(showCloseIcon);
        return this;
    }

    /**
     * 设置HnSnackBar的动作文本资源和监听事件。
     *
     * @param text 文本资源
     * @param listener 监听事件
     * @return HnSnackBar
     */
    public HnSnackBar setFirstAction(CharSequence text, final View.OnClickListener listener) {
        final HwButton actionView = getFirstAction();
        // An empty text or a null listener hides the button and clears any earlier click handler.
        if (TextUtils.isEmpty(text) || listener == null) {
            actionView.setVisibility(View.GONE);
            actionView.setOnClickListener(null);
        } else {
            actionView.setVisibility(View.VISIBLE);
            actionView.setText(text);
            // The caller's listener runs first, then the bar is dismissed with
            // DISMISS_EVENT_ACTION.
            actionView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    listener.onClick(view);
                    dispatchDismiss(Callback.DISMISS_EVENT_ACTION);
                }
            });
        }
        // Also hides the other button if its text is empty, so setting only one action leaves the
        // unset one hidden.
        hideEmptyActions();
        return this;
    }

    /**
     * 设置HnSnackBar的第二个文本资源和监听事件。
     *
     * @param text 文本资源
     * @param listener 监听事件
     * @return HnSnackBar
     */
    public HnSnackBar setSecondAction(CharSequence text, final View.OnClickListener listener) {
        final HwButton actionView = getSecondAction();
        // Same rules as setFirstAction: empty text or a null listener hides this button.
        if (TextUtils.isEmpty(text) || listener == null) {
            actionView.setVisibility(View.GONE);
            actionView.setOnClickListener(null);
        } else {
            actionView.setVisibility(View.VISIBLE);
            actionView.setText(text);
            actionView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    listener.onClick(view);
                    dispatchDismiss(Callback.DISMISS_EVENT_ACTION);
                }
            });
        }
        hideEmptyActions();
        return this;
    }

    /**
     * 设置HnSnackBar的动作文本颜色资源。
     *
     * @param color 动作文本颜色资源
     * @return HnSnackBar
     */
    public HnSnackBar setActionTextColor(ColorStateList color) {
        // Applies the same color list to both buttons, including a hidden one.
        setFirstActionColor(color);
        setSecondActionColor(color);
        return this;
    }

    /**
     * 设置HnSnackBar的第一个动作文本颜色。
     *
     * @param color 动作文本颜色
     * @return HnSnackBar
     */
    public HnSnackBar setFirstActionColor(int color) {
        getFirstAction().setTextColor(color);
        return this;
    }

    /**
     * 设置HnSnackBar的第一个动作文本颜色。
     *
     * @param color 动作文本颜色资源
     * @return HnSnackBar
     */
    public HnSnackBar setFirstActionColor(ColorStateList color) {
        getFirstAction().setTextColor(color);
        return this;
    }

    /**
     * 设置HnSnackBar的第二个动作文本颜色。
     *
     * @param color 动作文本颜色
     * @return HnSnackBar
     */
    public HnSnackBar setSecondActionColor(int color) {
        getSecondAction().setTextColor(color);
        return this;
    }

    /**
     * 设置HnSnackBar的第二个动作文本颜色资源。
     *
     * @param color 动作文本颜色资源
     * @return HnSnackBar
     */
    public HnSnackBar setSecondActionColor(ColorStateList color) {
        getSecondAction().setTextColor(color);
        return this;
    }

    /**
     * 设置HnSnackBar的动作文本颜色。
     *
     * @param color 动作文本颜色
     * @return HnSnackBar
     */
    public HnSnackBar setActionTextColor(int color) {
        setFirstActionColor(color);
        setSecondActionColor(color);
        return this;
    }

    /**
     * Only hides buttons; a button with text is left as it is, whatever its visibility.
     */
    private void hideEmptyActions() {
        final HwButton action1 = getFirstAction();
        if (TextUtils.isEmpty(action1.getText())) {
            action1.setVisibility(View.GONE);
        }
        final HwButton action2 = getSecondAction();
        if (TextUtils.isEmpty(action2.getText())) {
            action2.setVisibility(View.GONE);
        }
    }


    /**
     * 设置HnSnackBar正文的文本资源。
     *
     * @param message 文本资源
     * @return HnSnackBar
     */
    public HnSnackBar setText(CharSequence message) {
        getMessageView2().setText(message);
        return this;
    }

    /**
     * 设置HnSnackBar正文的文本颜色。
     *
     * @param color 文本颜色
     * @return HnSnackBar
     */
    public HnSnackBar setTextColor(int color) {
        getMessageView2().setTextColor(color);
        return this;
    }

    /**
     * 设置HnSnackBar显示时间。
     *
     * @param milliseconds 显示时间
     * @return HnSnackBar
     */
    public HnSnackBar setShowTime(int milliseconds) {
        // Same as setDuration, but typed to return HnSnackBar for chaining.
        setDuration(milliseconds);
        return this;
    }

    /**
     * 确定此内容布局是否支持滑动关闭操作。
     *
     * @param isSwipeDismissEnable 是否支持滑动关闭
     * @return HnSnackBar
     */
    public HnSnackBar setSwipeDismissEnable(boolean isSwipeDismissEnable) {
        this.mIsSwipeDismissEnable = isSwipeDismissEnable;
        return this;
    }

    /**
     * 设置浮窗宽度的最大比例。
     *
     * @param widthRadio 宽度的最大比例。
     * @return HnSnackBar类
     */
    public HnSnackBar setWidthRadio(float widthRadio) {
        // Used only when no positive fixed width is set and the parent has already been measured.
        this.mWidthRadio = widthRadio;
        return this;
    }

    /**
     * 设置浮窗宽度。
     *
     * @param width 宽度值
     * @return HnSnackBar
     */
    public HnSnackBar setFixWidth(int width) {
        // Any positive value overrides both the ratio and the suggested width; 0 or less turns it
        // off.
        this.mFixWidth = width;
        return this;
    }

    /**
     * 设置浮窗左边距。
     *
     * @param marginLeft 左边距的值
     * @return HnSnackBar
     */
    public HnSnackBar setMarginLeft(int marginLeft) {
        // Stores the margin minus the horizontal content padding; for example, 48 with a padding
        // of 16 stores 32.
        this.mMarginLeft = marginLeft - HnSnackBarUtil.getContentPaddingHorizontal(mContext);
        // Only the left margin sets this flag; setMarginBottom does not.
        mIsSetMargin = true;
        return this;
    }

    /**
     * 设置浮窗底边距。
     *
     * @param marginBottom 底边距的值
     * @return HnSnackBar
     */
    public HnSnackBar setMarginBottom(int marginBottom) {
        // Also subtracts padding, this time the vertical content padding, from the given value.
        this.mMarginBottom = marginBottom - HnSnackBarUtil.getContentPaddingVertical(mContext);
        return this;
    }

    @Override
    public int getContentWidth() {
        // Example: with a fixed width of 0, a parent measured at 1080 and a ratio of 0.8, the
        // result is 864.
        if (mFixWidth > 0) {
            return mFixWidth;
        }
        int targetParentWidth = 0;
         View targetParent = getTargetParent();
        if (targetParent != null) {
            targetParentWidth = targetParent.getMeasuredWidth();
        }
        // A parent not yet measured reports 0, which falls through to the suggested width.
        if (targetParentWidth > 0 && mWidthRadio > 0) {
            return (int) (targetParentWidth * mWidthRadio);
        }
        int maxWidth = HnSnackBarUtil.calculateSuggestWidth(mContext, mColumnEnabled);
        // The column flag is reset after one use, so a later call without setColumnNumber gets the
        // default suggested width.
        mColumnEnabled = false;
        return maxWidth;
    }

    @Override
    public int getDuration() {
        return super.getDuration();
    }

    @Override
    public boolean isShown() {
        return super.isShown();
    }

    @Override
    public void show() {
        super.show();
    }

    @Override
    public void dismiss() {
        super.dismiss();
    }

    private HnSnackBarContentLayout getContentLayout() {
        // Casts child 0 of the bar's view, so a different child there would throw
        // ClassCastException.
        return (HnSnackBarContentLayout) view.getChildAt(0);
    }

    private TextView getMessageView2() {
        return getContentLayout().getMessageView();
    }

    private HwButton getFirstAction() {
        return getContentLayout().getFirstActionView();
    }

    private HwButton getSecondAction() {
        return getContentLayout().getSecondActionView();
    }

    private boolean isActionVisible() {
        // True when at least one button is VISIBLE; GONE and INVISIBLE both count as not visible.
        return getFirstAction().getVisibility() == View.VISIBLE
                || getSecondAction().getVisibility() == View.VISIBLE;
    }

}
