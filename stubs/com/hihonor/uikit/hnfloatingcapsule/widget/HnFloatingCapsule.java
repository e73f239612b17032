// Stand-in for the maker's UI-kit floating capsule (com.hihonor.uikit.hnfloatingcapsule.widget.HnFloatingCapsule):
// an overlay window docked at a screen side that shows a content view as a rounded capsule. It can be dragged and
// snaps back to the nearest side, moves to its half / hidden state after a set time (by capsule type), comes back
// whole on a tap, and animates its transitions with the kit's CapsuleAnimatorManager and CapsuleState.
package com.hihonor.uikit.hnfloatingcapsule.widget;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.content.Context;
import android.graphics.Outline;
import android.graphics.PixelFormat;
import android.graphics.Rect;
import android.graphics.drawable.GradientDrawable;
import android.os.Handler;
import android.os.Looper;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.view.ViewOutlineProvider;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.hihonor.uikit.hnfloatingcapsule.anim.AnimationProperties;
import com.hihonor.uikit.hnfloatingcapsule.anim.CapsuleAnimatorManager;
import com.hihonor.uikit.hnfloatingcapsule.anim.CapsuleState;

public class HnFloatingCapsule {
    /** Which of the whole (0), half (1) and hidden (2) states the capsule may take. */
    public enum CapsuleType { NORMAL, ONLY_WHOLE, ONLY_HALF, ONLY_HIDE, NO_HALF, NO_HIDE }

    public interface OnCapsuleListener {
        void onCapsuleAppearEnd();

        void onCapsuleRemoved();

        void onCapsuleStateChange(int state);
    }

    public interface OnCapsuleDragListener {
        void onCapsuleDragStart();

        void onCapsuleDragEnd(int x, int y);
    }

    public static final int STATE_WHOLE = 0;

    private static final float DEFAULT_Y_FRACTION = 0.3f;
    private static final int CONTENT_PADDING_DP = 4;

    private final Context context;
    private final CapsuleType type;
    private final WindowManager windowManager;
    private final WindowManager.LayoutParams parentParams;
    private final LinearLayout parentView;
    private final LinearLayout contentView;
    private final FrameLayout containerView;
    private final CapsuleAnimatorManager animatorManager = new CapsuleAnimatorManager();
    private final Handler handler = new Handler(Looper.getMainLooper());
    private final Runnable toNextStateRunnable = this::goToNextState;

    private OnCapsuleListener capsuleListener;
    private OnCapsuleDragListener dragListener;
    private int toHalfStateTime;
    private float blurCornerRadiusScale = 1f;
    private float textAlpha = 1f;
    private float cornerRadius;
    private int currentFlag = STATE_WHOLE;
    private boolean isRight = true;
    private boolean isShown;
    private boolean isAnimating;
    private CapsuleState animatingState;

    public HnFloatingCapsule(Context context, CapsuleType type) {
        this.context = context;
        this.type = type == null ? CapsuleType.NORMAL : type;
        this.windowManager = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        parentView = new CapsuleRootView(context);
        parentView.setOrientation(LinearLayout.HORIZONTAL);
        contentView = new LinearLayout(context);
        int padding = dp(CONTENT_PADDING_DP);
        contentView.setPadding(padding, padding, padding, padding);
        containerView = new FrameLayout(context);
        contentView.addView(containerView, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT));
        parentView.addView(contentView, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT));
        parentParams = new WindowManager.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT, WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY,
                WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE | WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS,
                PixelFormat.TRANSLUCENT);
        parentParams.gravity = Gravity.TOP | Gravity.START;
        parentView.setLayoutParams(parentParams);
    }

    private int dp(float value) {
        return Math.round(value * context.getResources().getDisplayMetrics().density);
    }

    /**
     * Puts the content inside the capsule, whose corners are rounded by cornerRadius dp.
     */
    public void setContentView(View view, int cornerRadius) {
        containerView.removeAllViews();
        if (view.getParent() instanceof ViewGroup) {
            ((ViewGroup) view.getParent()).removeView(view);
        }
        containerView.addView(view);
        this.cornerRadius = dp(cornerRadius);
        final float radius = this.cornerRadius;
        contentView.setOutlineProvider(new ViewOutlineProvider() {
            @Override
            public void getOutline(View view, Outline outline) {
                outline.setRoundRect(0, 0, view.getWidth(), view.getHeight(), radius * blurCornerRadiusScale);
            }
        });
        contentView.setClipToOutline(true);
        if (contentView.getBackground() == null) {
            GradientDrawable background = new GradientDrawable();
            background.setColor(0xF2FFFFFF);
            background.setCornerRadius(radius);
            contentView.setBackground(background);
        }
    }

    public void setOnCapsuleListener(OnCapsuleListener listener) {
        this.capsuleListener = listener;
    }

    public void setOnCapsuleDragListener(OnCapsuleDragListener listener) {
        this.dragListener = listener;
    }

    /** Time in ms after which a whole capsule moves on to its next (half or hidden) state; 0 never. */
    public void setToHalfStateTime(int time) {
        this.toHalfStateTime = time;
    }

    public void setIsBlurEnabled(boolean isBlurEnabled) {
        // The window blur behind the capsule is not available; the capsule keeps its solid background.
    }

    public void setBlurCornerRadiusScale(float scale) {
        this.blurCornerRadiusScale = scale;
        contentView.invalidateOutline();
    }

    /**
     * Keeps the system from animating the window's moves while the capsule animates them itself. The platform has
     * no such flag here, so the window simply follows the capsule's own animation.
     */
    public void setParamsNoSystemTranslationAnim(WindowManager.LayoutParams params, boolean noAnim) {
    }

    public WindowManager getWindowManager() {
        return windowManager;
    }

    public View getContainerView() {
        return containerView;
    }

    public ViewGroup getParentView() {
        return parentView;
    }

    public WindowManager.LayoutParams getParentViewParams() {
        return parentParams;
    }

    public float getTextAlpha() {
        return textAlpha;
    }

    /** Fades the texts of the content, e.g. out when the capsule is half hidden. */
    public void setTextAlpha(float alpha) {
        this.textAlpha = alpha;
        applyTextAlpha(containerView, alpha);
    }

    private static void applyTextAlpha(View view, float alpha) {
        if (view instanceof TextView) {
            view.setAlpha(alpha);
        } else if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                applyTextAlpha(group.getChildAt(i), alpha);
            }
        }
    }

    private int getWindowWidth() {
        Rect bounds = windowManager.getCurrentWindowMetrics().getBounds();
        return bounds.width();
    }

    private int getWindowHeight() {
        Rect bounds = windowManager.getCurrentWindowMetrics().getBounds();
        return bounds.height();
    }

    private CapsuleAnimatorManager.CapsuleInfo capsuleInfo(CapsuleAnimatorManager.CapsuleAnimatorState state) {
        contentView.measure(View.MeasureSpec.UNSPECIFIED, View.MeasureSpec.UNSPECIFIED);
        return new CapsuleAnimatorManager.CapsuleInfo(state, contentView.getMeasuredWidth(),
                contentView.getMeasuredHeight(), 0);
    }

    private CapsuleState stateFor(int flag, boolean right, float y) {
        CapsuleAnimatorManager.CapsuleAnimatorState state = animatorManager.getCapsuleStateByFlag(flag, right);
        CapsuleState capsuleState = animatorManager.getCapsuleStateByRealState(capsuleInfo(state), getWindowWidth(),
                0);
        capsuleState.setCurrentY(y);
        return capsuleState;
    }

    /** Shows the capsule whole at the right side, a third down the screen. */
    public void show() {
        show((int) (getWindowHeight() * DEFAULT_Y_FRACTION), true);
    }

    /** Shows the capsule whole at the given y on the right or left side. */
    public void show(int y, boolean right) {
        if (isShown) {
            return;
        }
        isShown = true;
        isRight = right;
        currentFlag = STATE_WHOLE;
        final CapsuleState target = stateFor(STATE_WHOLE, right, Math.max(0, y));
        parentParams.x = (int) target.getCurrentX();
        parentParams.y = (int) target.getCurrentY();
        containerView.setAlpha(0f);
        windowManager.addView(parentView, parentParams);
        // The appear animation starts once the window is attached (posted actions run on attach).
        parentView.post(new Runnable() {
            @Override
            public void run() {
                animate(target, CapsuleAnimatorManager.ANIMATION_TYPE_APPEAR, new Runnable() {
                    @Override
                    public void run() {
                        if (capsuleListener != null) {
                            capsuleListener.onCapsuleAppearEnd();
                        }
                        scheduleNextState();
                    }
                });
            }
        });
    }

    /**
     * Animates the capsule out and removes it. Returns false, doing nothing, while another animation runs.
     */
    public boolean dismiss() {
        if (!isShown) {
            return true;
        }
        if (isAnimating) {
            return false;
        }
        handler.removeCallbacks(toNextStateRunnable);
        CapsuleAnimatorManager.CapsuleAnimatorState state = isRight
                ? CapsuleAnimatorManager.CapsuleAnimatorState.CAPSULE_RIGHT_DISAPPEAR
                : CapsuleAnimatorManager.CapsuleAnimatorState.CAPSULE_LEFT_DISAPPEAR;
        CapsuleState target = animatorManager.getCapsuleStateByRealState(capsuleInfo(state), getWindowWidth(), 0);
        target.setCurrentY(parentParams.y);
        // The state's own end listener still writes to the window after this end action, so the window is removed
        // afterwards.
        animate(target, CapsuleAnimatorManager.ANIMATION_TYPE_DISAPPEAR, new Runnable() {
            @Override
            public void run() {
                handler.post(HnFloatingCapsule.this::removeWindow);
            }
        });
        return true;
    }

    /** Removes the capsule at once. */
    public void dismissWithoutAnim() {
        if (animatingState != null) {
            animatingState.cancelAnimator();
        }
        removeWindow();
    }

    private void removeWindow() {
        handler.removeCallbacks(toNextStateRunnable);
        isAnimating = false;
        if (!isShown) {
            return;
        }
        isShown = false;
        windowManager.removeViewImmediate(parentView);
        if (capsuleListener != null) {
            capsuleListener.onCapsuleRemoved();
        }
    }

    private void animate(CapsuleState target, String transition, final Runnable endAction) {
        AnimationProperties properties = animatorManager.getAnimationPropertiesByState(context, transition);
        if (properties == null || !parentView.isAttachedToWindow()) {
            // No timing for this transition, or no window yet: the capsule jumps to the target.
            if (isShown) {
                target.applyToCapsule(this);
            }
            if (endAction != null) {
                endAction.run();
            }
            return;
        }
        isAnimating = true;
        animatingState = target;
        properties.setEndAction(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                isAnimating = false;
                if (endAction != null) {
                    endAction.run();
                }
            }
        });
        target.animateTo(this, properties);
    }

    private void scheduleNextState() {
        handler.removeCallbacks(toNextStateRunnable);
        if (toHalfStateTime > 0 && isShown) {
            handler.postDelayed(toNextStateRunnable, toHalfStateTime);
        }
    }

    private void goToNextState() {
        if (!isShown || isAnimating) {
            return;
        }
        int next = animatorManager.getNextState(currentFlag, type);
        if (next == currentFlag) {
            return;
        }
        changeState(next);
    }

    private void changeState(final int next) {
        String transition = animatorManager.getCapsuleChangeToOtherAnimatorByFlag(currentFlag, next, isRight);
        CapsuleState target = stateFor(next, isRight, parentParams.y);
        currentFlag = next;
        animate(target, transition, new Runnable() {
            @Override
            public void run() {
                if (capsuleListener != null) {
                    capsuleListener.onCapsuleStateChange(next);
                }
                if (next == STATE_WHOLE) {
                    scheduleNextState();
                }
            }
        });
    }

    private void onDragEnd() {
        boolean right = parentParams.x + parentView.getWidth() / 2 > getWindowWidth() / 2;
        int maxY = Math.max(0, getWindowHeight() - parentView.getHeight());
        int y = Math.min(Math.max(parentParams.y, 0), maxY);
        String transition = currentFlag == STATE_WHOLE ? CapsuleAnimatorManager.ANIMATION_TYPE_QUICK_FLING_WHOLE
                : CapsuleAnimatorManager.ANIMATION_TYPE_QUICK_FLING_HIDE;
        isRight = right;
        CapsuleState target = stateFor(currentFlag, right, y);
        animate(target, transition, new Runnable() {
            @Override
            public void run() {
                if (dragListener != null) {
                    dragListener.onCapsuleDragEnd(parentParams.x, parentParams.y);
                }
                if (currentFlag == STATE_WHOLE) {
                    scheduleNextState();
                }
            }
        });
    }

    /** Window root: drags the window once a touch moves past the slop, and brings a docked capsule back on a tap. */
    private final class CapsuleRootView extends LinearLayout {
        private final int touchSlop;
        private float downX;
        private float downY;
        private int startX;
        private int startY;
        private boolean isDragging;

        CapsuleRootView(Context context) {
            super(context);
            touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
        }

        @Override
        public boolean onInterceptTouchEvent(MotionEvent event) {
            switch (event.getActionMasked()) {
                case MotionEvent.ACTION_DOWN:
                    downX = event.getRawX();
                    downY = event.getRawY();
                    startX = parentParams.x;
                    startY = parentParams.y;
                    isDragging = false;
                    handler.removeCallbacks(toNextStateRunnable);
                    return currentFlag != STATE_WHOLE;
                case MotionEvent.ACTION_MOVE:
                    return !isAnimating && (Math.abs(event.getRawX() - downX) > touchSlop
                            || Math.abs(event.getRawY() - downY) > touchSlop);
                case MotionEvent.ACTION_UP:
                case MotionEvent.ACTION_CANCEL:
                    if (currentFlag == STATE_WHOLE) {
                        scheduleNextState();
                    }
                    return false;
                default:
                    return false;
            }
        }

        @Override
        public boolean onTouchEvent(MotionEvent event) {
            switch (event.getActionMasked()) {
                case MotionEvent.ACTION_DOWN:
                    return true;
                case MotionEvent.ACTION_MOVE:
                    float dx = event.getRawX() - downX;
                    float dy = event.getRawY() - downY;
                    if (!isDragging && !isAnimating && (Math.abs(dx) > touchSlop || Math.abs(dy) > touchSlop)) {
                        isDragging = true;
                        if (dragListener != null) {
                            dragListener.onCapsuleDragStart();
                        }
                    }
                    if (isDragging && isAttachedToWindow()) {
                        parentParams.x = startX + (int) dx;
                        parentParams.y = startY + (int) dy;
                        windowManager.updateViewLayout(this, parentParams);
                    }
                    return true;
                case MotionEvent.ACTION_UP:
                    if (isDragging) {
                        isDragging = false;
                        onDragEnd();
                    } else if (currentFlag != STATE_WHOLE && !isAnimating) {
                        changeState(STATE_WHOLE);
                    }
                    return true;
                case MotionEvent.ACTION_CANCEL:
                    if (isDragging) {
                        isDragging = false;
                        onDragEnd();
                    }
                    return true;
                default:
                    return true;
            }
        }
    }
}
