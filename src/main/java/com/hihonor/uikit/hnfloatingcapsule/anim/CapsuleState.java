/*
 * Holds a target layout for a floating capsule window and moves the capsule there, either at once
 * or through an animation. Callers set the targets through the setters, then call animateTo. It
 * reads the current window and content values as start points. On each animator frame it routes
 * one value per PropertyFlag through applyValue into the window params, the first child's
 * LinearLayout params or view properties, then pushes the params to the WindowManager. When the
 * animation ends, applyToCapsule writes the stored targets again, and the animator field keeps
 * only the latest animation for cancelAnimator and endAnimator.
 */
package com.hihonor.uikit.hnfloatingcapsule.anim;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ValueAnimator;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.LinearLayout;

import com.hihonor.uikit.hnfloatingcapsule.widget.HnFloatingCapsule;

public class CapsuleState {
    private static final String TAG = "CapsuleState";

    private float currentX;

    private float currentY;

    private int width;

    private int height;

    private int contentWidth = ViewGroup.LayoutParams.MATCH_PARENT;

    /**
     * Content defaults match a full-width, wrap-height child; contentHeight is compared and
     * animated, but applyToCapsule always resets the content height to WRAP_CONTENT.
     */
    private int contentHeight = ViewGroup.LayoutParams.WRAP_CONTENT;

    private int contentScrollX = 0;

    private float contentScale = 1f;

    private float textAlpha = 1f;

    private float alpha = 1f;

    /**
     * Only the most recent animator from animateTo is kept here, so cancelAnimator and endAnimator
     * reach just that one.
     */
    private ValueAnimator animator;

    /**
     * Start values are captured once, before the animator runs, while the target fields are read
     * again on every frame, so calling a setter mid-animation moves the end point of the running
     * animation.
     */
    private ValueAnimator createAnimator(final HnFloatingCapsule capsule, final ViewGroup parentView,
            final LinearLayout.LayoutParams lp, final WindowManager.LayoutParams wlp,
            final AnimationProperties properties) {
        WindowManager windowManager = capsule.getWindowManager();
        final View contentView = parentView.getChildAt(0);
        final View container = capsule.getContainerView();
        final float startX = wlp.x;
        final float startY = wlp.y;
        // Layout params may hold negative WRAP_CONTENT or MATCH_PARENT constants, so the larger of
        // param and measured size is used; for example, width WRAP_CONTENT (-2) with a measured
        // 240 starts at 240.
        final float startWidth = Math.max(wlp.width, parentView.getMeasuredWidth());
        final float startHeight = Math.max(wlp.height, parentView.getMeasuredHeight());
        final float startAlpha = container != null ? container.getAlpha() : parentView.getAlpha();
        final float startTextAlpha = capsule.getTextAlpha();
        final float startContentWidth = Math.max(lp.width, contentView.getMeasuredWidth());
        final float startContentHeight = Math.max(lp.height, contentView.getMeasuredHeight());
        // Without a container there is nothing to scroll, so the scroll start is 0 and applyValue
        // ignores scroll values.
        final float startContentScrollx = container == null ? 0f : container.getScrollX();
        final float startContentScale = contentView.getScaleX();
        final ValueAnimator valueAnimator = ValueAnimator.ofFloat(0f, 1f);
        // The container is widened before the first frame to the target width minus the content
        // padding, and only if that is larger. For example, width 300 with padding 16 and 16 gives
        // 268, so a 200-wide container becomes 268. It is never shrunk, and this is skipped when
        // width is filtered.
        if (container != null && !properties.isFilterWidth()) {
            ViewGroup.LayoutParams containerParam = container.getLayoutParams();
            int capsuleInternalWidth = width
                    - (contentView.getPaddingStart() + contentView.getPaddingEnd());
            if (capsuleInternalWidth > containerParam.width) {
                containerParam.width = capsuleInternalWidth;
            }
        }

        valueAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                // The fraction comes from the animator after its interpolator, so every property
                // follows the same curve from its own start value.
                float fraction = animation.getAnimatedFraction();
                // Each property passes its target field, start value and fraction to
                // OutlinedHelpers.lerp; filtered properties are still computed here, but
                // applyValue discards them.
                applyValue(androidx.activity.OutlinedHelpers.lerp(currentX, startX, fraction, startX),
                        PropertyFlag.X_FLAG, capsule, properties.isFilterX());

                applyValue(androidx.activity.OutlinedHelpers.lerp(currentY, startY, fraction, startY),
                        PropertyFlag.Y_FLAG, capsule, properties.isFilterY());

                applyValue(androidx.activity.OutlinedHelpers.lerp(width, startWidth, fraction, startWidth),
                        PropertyFlag.WIDTH_FLAG, capsule, properties.isFilterWidth());

                applyValue(androidx.activity.OutlinedHelpers.lerp(height, startHeight, fraction, startHeight),
                        PropertyFlag.HEIGHT_FLAG, capsule, properties.isFilterHeight());

                applyValue(androidx.activity.OutlinedHelpers.lerp(alpha, startAlpha, fraction, startAlpha),
                        PropertyFlag.ALPHA_FLAG, capsule, properties.isFilterAlpha());

                applyValue(androidx.activity.OutlinedHelpers.lerp(contentWidth, startContentWidth, fraction, startContentWidth),
                        PropertyFlag.CONTENT_WIDTH_FLAG, capsule, properties.isFilterContentWidth());

                applyValue(androidx.activity.OutlinedHelpers.lerp(contentHeight, startContentHeight, fraction, startContentHeight),
                        PropertyFlag.CONTENT_HEIGHT_FLAG, capsule, properties.isFilterContentHeight());

                applyValue(androidx.activity.OutlinedHelpers.lerp(contentScrollX, startContentScrollx, fraction,
                        startContentScrollx),
                        PropertyFlag.CONTENT_SCROLL_X_FLAG, capsule, properties.isFilterContentScrollX());

                applyValue(androidx.activity.OutlinedHelpers.lerp(contentScale, startContentScale, fraction, startContentScale),
                        PropertyFlag.CONTENT_SCALE, capsule, properties.isFilterContentScale());

                applyValue(androidx.activity.OutlinedHelpers.lerp(textAlpha, startTextAlpha, fraction, startTextAlpha),
                        PropertyFlag.TEXT_ALPHA, capsule, properties.isFilterTextAlpha());

                // The window params are pushed only while the window is attached; frames for a
                // detached capsule change nothing on screen.
                if (parentView.isAttachedToWindow()) {
                    windowManager.updateViewLayout(parentView, wlp);
                }
            }
        });
        return valueAnimator;
    }

    /**
     * The end action gets a null animator here, so any listener passed as the end action must not
     * rely on its argument.
     */
    private void runEndAction(final AnimationProperties properties) {
        if (properties.getEndAction() != null) {
            properties.getEndAction().onAnimationEnd(null);
        }
    }

    /**
     * Writes one value to the place its flag names, either window params, content params or view
     * properties. It re-reads the parent and content views on each call, so it stops quietly once
     * the capsule is detached or has no child.
     */
    private void applyValue(float value, PropertyFlag flagIndex, HnFloatingCapsule capsule, boolean isFilterValue) {
        ViewGroup parentView = capsule.getParentView();
        if (parentView == null || !parentView.isAttachedToWindow()) {
            return;
        }
        WindowManager.LayoutParams wlp = (WindowManager.LayoutParams) parentView.getLayoutParams();
        View contentView = parentView.getChildAt(0);
        if (contentView == null) {
            return;
        }
        // A filtered property is skipped for the whole animation, but applyToCapsule still writes
        // it at the end, so it jumps to its target then.
        if (isFilterValue) {
            return;
        }

        View container = capsule.getContainerView();
        LinearLayout.LayoutParams lp = (LinearLayout.LayoutParams) contentView.getLayoutParams();
        switch (flagIndex) {
            case X_FLAG:
                wlp.x = (int) value;
                break;
            case Y_FLAG:
                wlp.y = (int) value;
                break;
            case WIDTH_FLAG:
                wlp.width = (int) value;
                break;
            case HEIGHT_FLAG:
                wlp.height = (int) value;
                break;
            case ALPHA_FLAG:
                if (container != null) {
                    container.setAlpha(value);
                } else {
                    parentView.setAlpha(value);
                }
                break;
            case CONTENT_WIDTH_FLAG:
                lp.width = (int) value;
                break;
            case CONTENT_HEIGHT_FLAG:
                lp.height = (int) value;
                break;
            case CONTENT_SCROLL_X_FLAG:
                if (container != null) {
                    container.setScrollX((int) value);
                }
                break;
            case CONTENT_SCALE:
                // Scaling pivots on the left edge so the content shrinks toward its start, and the
                // blur corner radius is scaled with it to keep the outline matching.
                contentView.setPivotX(0f);
                contentView.setScaleX(value);
                contentView.setScaleY(value);
                capsule.setBlurCornerRadiusScale(value);
                break;
            case TEXT_ALPHA:
                capsule.setTextAlpha(value);
                break;
            default:
                break;
        }
    }

    /**
     * Reports whether the capsule already shows every target: window position and size, content
     * size and scroll, alpha and text alpha. The height and width parameters are the content
     * params, not the window size.
     */
    private boolean matchesTarget(HnFloatingCapsule capsule, int height, int width, int scrollX) {
        ViewGroup parentView = capsule.getParentView();
        WindowManager.LayoutParams lp = (WindowManager.LayoutParams) parentView.getLayoutParams();
        float textAlpha = capsule.getTextAlpha();
        // A difference below Float.MIN_VALUE passes only when the values are exactly equal; for
        // example, currentX 10.5 against an int lp.x of 10 fails, so animateTo animates even
        // though applyToCapsule would write 10.
        boolean topDiff = Math.abs(currentX - lp.x) < Float.MIN_VALUE
                && Math.abs(currentY - lp.y) < Float.MIN_VALUE
                && (lp.width == this.width)
                && (lp.height == this.height);
        boolean contentDiff = height == contentHeight && width == contentWidth
                && Math.abs(scrollX - contentScrollX) < Float.MIN_VALUE;
        boolean alphaDiff = capsule.getContainerView() != null
                ? Math.abs(capsule.getContainerView().getAlpha() - alpha) < Float.MIN_VALUE
                : Math.abs(parentView.getAlpha() - alpha) < Float.MIN_VALUE;
        boolean textDiff = Math.abs(textAlpha - this.textAlpha) < Float.MIN_VALUE;
        return topDiff && contentDiff && alphaDiff && textDiff;
    }

    /**
     * Needs the parent to use WindowManager params and its first child to use LinearLayout params;
     * otherwise it returns without animating and without running the end action.
     */
    public void animateTo(final HnFloatingCapsule capsule, final AnimationProperties properties) {
        ViewGroup parentView = capsule.getParentView();
        if (!(parentView.getLayoutParams() instanceof WindowManager.LayoutParams)) {
            return;
        }
        final WindowManager.LayoutParams layoutParams = (WindowManager.LayoutParams) parentView.getLayoutParams();
        final View view = parentView.getChildAt(0);
        if (!(view.getLayoutParams() instanceof LinearLayout.LayoutParams)) {
            return;
        }
        LinearLayout.LayoutParams contentLayout = (LinearLayout.LayoutParams) view.getLayoutParams();
        View container = capsule.getContainerView();
        int scrollX = container == null ? 0 : container.getScrollX();
        // When nothing would change, the end action runs at once and no animator is created, so
        // the animator field keeps its old value.
        if (matchesTarget(capsule, contentLayout.height, contentLayout.width, scrollX)) {
            runEndAction(properties);
            return;
        }

        // The new animator replaces the field without stopping an earlier one, so two animators
        // can drive the same window if a previous one is still running.
        animator = createAnimator(capsule, parentView, contentLayout, layoutParams, properties);

        if (properties.getEndAction() != null) {
            animator.addListener(properties.getEndAction());
        }

        // The capsule's no-system-translation setting is switched on for the duration and switched
        // back off in the end listener below.
        if (properties.isIsNoSystemTranslationAnim()) {
            capsule.setParamsNoSystemTranslationAnim(layoutParams, true);
        }
        animator.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                // This runs after the last frame and also after cancel, because ValueAnimator
                // calls onAnimationEnd on cancel. So a cancelled animation still snaps the window
                // to the stored targets.
                CapsuleState.this.applyToCapsule(capsule);
                if (properties.isIsNoSystemTranslationAnim()) {
                    capsule.setParamsNoSystemTranslationAnim(layoutParams, false);
                }
            }
        });
        animator.setDuration(properties.getDuration());
        animator.setInterpolator(properties.getInterpolator());
        animator.start();
    }

    /**
     * Writes the stored targets straight to the window and content without animation, then pushes
     * the window params if a WindowManager is available.
     */
    public void applyToCapsule(HnFloatingCapsule capsule) {
        ViewGroup parentView = capsule.getParentView();
        if (parentView == null) {
            return;
        }
        WindowManager.LayoutParams lp = (WindowManager.LayoutParams) parentView.getLayoutParams();

        View contentView = parentView.getChildAt(0);
        if (contentView == null) {
            return;
        }

        lp.x = (int) currentX;
        lp.y = (int) currentY;
        lp.width = width;
        // The window height is fixed only for a square target. For example, 120 by 120 sets height
        // 120, while 300 by 120 leaves the window height as WRAP_CONTENT.
        if (width == height) {
            lp.height = height;
        } else {
            lp.height = ViewGroup.LayoutParams.WRAP_CONTENT;
        }

        // apply layout
        LinearLayout.LayoutParams contentLayoutParams = (LinearLayout.LayoutParams) contentView.getLayoutParams();
        contentLayoutParams.width = contentWidth;
        contentLayoutParams.height = ViewGroup.LayoutParams.WRAP_CONTENT;
        View container = capsule.getContainerView();
        if (container != null) {
            ViewGroup.LayoutParams containerLp = container.getLayoutParams();

            // Same widen-only rule as in createAnimator, so a container grown for a wide target
            // stays wide after shrinking.
            int capsuleInternalWidth = width
                    - (contentView.getPaddingStart() + contentView.getPaddingEnd());
            if (capsuleInternalWidth > containerLp.width) {
                containerLp.width = capsuleInternalWidth;
            }
            container.setScrollX(contentScrollX);
            container.setAlpha(alpha);
            // Scroll, container alpha and content scale are applied only with a container; without
            // one, only the parent alpha is set and any stored scale is not applied.
            contentView.setScaleX(contentScale);
            contentView.setScaleY(contentScale);
        } else {
            parentView.setAlpha(alpha);
        }
        capsule.setTextAlpha(this.textAlpha);
        WindowManager wm = capsule.getWindowManager();
        // With no WindowManager the params are changed in place but not pushed, so the window
        // keeps its old layout until another update.
        if (wm != null) {
            wm.updateViewLayout(parentView, lp);
        }
    }

    /**
     * Cancel the current animation.
     */
    public void cancelAnimator() {
        // Cancelling still fires the end listeners, which apply the stored state and run the
        // caller's end action.
        if (animator != null && animator.isRunning()) {
            animator.cancel();
        }
    }

    /**
     * End the current animation.
     */
    public void endAnimator() {
        if (animator != null && animator.isRunning()) {
            animator.end();
            // Ending jumps to the final frame and fires the end listeners before the update
            // listeners are removed, so a restarted animator would no longer move the capsule.
            animator.removeAllUpdateListeners();
        }
    }

    /**
     * The setters only store targets; nothing on screen changes until animateTo or applyToCapsule
     * is called.
     */
    public float getCurrentX() {
        return currentX;
    }

    public void setCurrentX(float currentX) {
        this.currentX = currentX;
    }

    public float getCurrentY() {
        return currentY;
    }

    public void setCurrentY(float currentY) {
        this.currentY = currentY;
    }

    public int getWidth() {
        return width;
    }

    public void setWidth(int width) {
        this.width = width;
    }

    public int getHeight() {
        return height;
    }

    public void setHeight(int height) {
        this.height = height;
    }

    public float getAlpha() {
        return alpha;
    }

    public void setAlpha(float alpha) {
        this.alpha = alpha;
    }

    public int getContentWidth() {
        return contentWidth;
    }

    public void setContentWidth(int contentWidth) {
        this.contentWidth = contentWidth;
    }

    public int getContentHeight() {
        return contentHeight;
    }

    public void setContentHeight(int contentHeight) {
        this.contentHeight = contentHeight;
    }

    public int getContentScrollX() {
        return contentScrollX;
    }

    public void setContentScrollX(int scrollX) {
        this.contentScrollX = scrollX;
    }

    public float getContentScale() {
        return contentScale;
    }

    public void setContentScale(float scale) {
        this.contentScale = scale;
    }

    public float getTextAlpha() {
        return textAlpha;
    }

    public void setTextAlpha(float textAlpha) {
        this.textAlpha = textAlpha;
    }

    /**
     * One constant for each property applyValue can write; the switch there handles each constant,
     * and the animator applies them in declaration order every frame.
     */
    public enum PropertyFlag {
        X_FLAG,
        Y_FLAG,
        WIDTH_FLAG,
        HEIGHT_FLAG,
        ALPHA_FLAG,
        CONTENT_WIDTH_FLAG,
        CONTENT_HEIGHT_FLAG,
        CONTENT_SCROLL_X_FLAG,
        CONTENT_SCALE,
        TEXT_ALPHA
    }
}
