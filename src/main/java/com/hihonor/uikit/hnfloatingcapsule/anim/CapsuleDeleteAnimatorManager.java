/*
 * Builds the property animations for the capsule delete target, which is made of a delete view, a
 * bucket lid and big and small circle backgrounds. getBucketLidState maps a touch point to a lid
 * side. createBucketLidRotateAnimator turns that side into a lid tilt together with a background
 * scale and fade. createDeleteCapsuleAnimator plays the final drop: the dragged view shrinks and
 * fades, the delete view pulses, the lid flaps and closes, and the whole target fades out. The
 * last hover side is kept in bucketLidState between calls, and the running animator is kept in the
 * target's view tag so that each new animation first ends the previous one.
 */
package com.hihonor.uikit.hnfloatingcapsule.anim;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.content.Context;
import android.graphics.Rect;
import android.view.View;
import android.view.animation.AnimationUtils;
import android.view.animation.Interpolator;

import com.hihonor.uikit.hnfloatingcapsule.view.CapsuleDeleteBigCircleView;
import com.hihonor.uikit.hnfloatingcapsule.view.CapsuleDeleteSmallCircleView;
import com.hihonor.uikit.hnfloatingcapsule.view.CapsuleDeleteView;
import com.hihonor.uikit.hnfloatingwindow.R;

import java.util.ArrayList;

/**
 * Holds only the three interpolators and the last lid side. That side is shared by every target
 * passed in, so the side-switch logic compares against whichever view was animated last.
 */
public class CapsuleDeleteAnimatorManager {
    /**
     * 胶囊动效时长
     */
    public static final int CAPSULE_ANIMATOR_DURATION = 250;

    /**
     * 被删除胶囊透明度为40%
     */
    public static final float NEED_DELETE_CAPSULE_ALPHA = 0.4f;

    /**
     * 未被删除胶囊透明度为100%
     */
    public static final float NOT_DELETE_CAPSULE_ALPHA = 1.0f;

    /**
     * 短动画时长
     */
    private static final int SHORT_DURATION_MS = 100;

    /**
     * Length of a direct lid tilt in createBucketLidRotateAnimator.
     */
    private static final int ROTATE_DURATION_MS = 150;

    /**
     * Length of the delete-view scale changes: both the 1.2 hover scale and the 1.3 to 1.0 shrink
     * step.
     */
    private static final int SCALE_DURATION_MS = 200;

    /**
     * Length of the circle background alpha changes.
     */
    private static final int ALPHA_DURATION_MS = 50;

    /**
     * Length of the delete-view fade-in.
     */
    private static final int FADE_DURATION_MS = 100;

    /**
     * 透明度消失动画延迟400ms
     */
    private static final int FADE_OUT_DELAY_MS = 400;

    /**
     * Duration given to the pulse and lid-flap sets. AnimatorSet applies it to each of their
     * children, replacing the 100 and 200 ms set on them.
     */
    private static final int SET_DURATION_MS = 450;

    /**
     * Duration that the final delete set applies to every one of its children.
     */
    private static final int DELETE_TOTAL_DURATION_MS = 550;

    private static final int SINGLE_STEP = 1;

    /* 删除区高度为图标尺寸的3倍 */
    private static final int BUCKET_HEIGHT_FACTOR = 3;

    /**
     * 表示缩放比例最小值
     */
    private static final float SCALE_MIN = 0f;

    /**
     * 表示缩放比例正常值
     */
    private static final float SCALE_NORMAL = 1.0f;

    /**
     * 删除区半宽相对屏幕半宽的比例
     */
    private static final float BUCKET_SIDE_RATIO = 0.3F;

    /**
     * 代表删除按钮回弹比例起始值
     */
    private static final float SCALE_BOUNCE_START = 1.2F;

    /**
     * 代表删除按钮恢复比例
     */
    private static final float SCALE_RESET = 1.0f;

    /**
     * 代表删除按钮回弹峰值比例
     */
    private static final float SCALE_BOUNCE_PEAK = 1.3F;

    /**
     * 胶囊消失时的缩放比例，胶囊缩小为初始大小25%
     */
    private static final float SHRINK_SCALE = 0.25f;

    /**
     * 删除按钮旋转轴点向内偏移量
     */
    private static final float LID_PIVOT_INSET = 8f;

    /**
     * 垃圾桶盖子y坐标轴偏移量
     */
    private static final float LID_PIVOT_Y = 20f;

    /**
     * 删除按钮背景透明度0,表示完全透明
     */
    private static final int ALPHA_TRANSPARENT = 0;

    /**
     * 左边垃圾桶盖子半开状态角度
     */
    private static final int LEFT_LID_OPEN_ANGLE = 30;

    /**
     * 左边垃圾桶盖子半开状态角度的极限值
     */
    private static final int LEFT_LID_MAX_ANGLE = 50;

    /**
     * 右边垃圾桶盖子半开状态角度
     */
    private static final int RIGHT_LID_OPEN_ANGLE = -30;

    /**
     * 右边垃圾桶盖子半开状态角度的极限值
     */
    private static final int RIGHT_LID_MAX_ANGLE = -50;

    /**
     * 垃圾桶盖子合拢状态角度
     */
    private static final int LID_REST_ANGLE = 0;

    /**
     * 代表缩放在x轴变化
     */
    private static final String SCALE_X_PROPERTY = "scaleX";

    /**
     * 代表缩放在y轴变化
     */
    private static final String SCALE_Y_PROPERTY = "scaleY";

    /**
     * 代表删除按钮背景不透明状态
     */
    public static final int ALPHA_OPAQUE = 255;

    /**
     * Cubic bezier curve used for alpha changes.
     */
    private Interpolator fadeInterpolator;

    /**
     * Cubic bezier curve used for lid rotation and delete-view scaling.
     */
    private Interpolator lidInterpolator;

    /**
     * Platform fast-out-linear-in curve, handed out through getAccelerationInterpolator.
     */
    private Interpolator accelerationInterpolator;

    /**
     * Side the lid was last sent to by createBucketLidRotateAnimator. It is compared with the next
     * side to decide whether the lid must first return to rest.
     */
    private BucketLidState bucketLidState = BucketLidState.CLOSE;

    /**
     * Centres a rect of iconSize width horizontally and stacks it three icon sizes tall above the
     * y given as bottomPadding, which acts as the bottom edge coordinate. For example, width 1080,
     * icon 120 and bottomPadding 2000 give (480, 1640, 600, 2000). The shifts halve after adding,
     * so an odd sum rounds down.
     */
    public Rect getBucketRect(int screenWidth, int bottomPadding, int iconSize) {
        int left = (screenWidth - iconSize) >> 1;
        int right = (screenWidth + iconSize) >> 1;

        int bottom = bottomPadding;
        int top = bottom - (iconSize * BUCKET_HEIGHT_FACTOR);

        return new Rect(left, top, right, bottom);
    }

    /**
     * Tests a touch against a rect centred at halfWidth >> 1. Its half width is the larger of 30%
     * of that centre and bottomPadding, and its height is three times bottomPadding, ending at
     * rowHeight. For example, halfWidth 1080, bottomPadding 100 and rowHeight 2000 give centre
     * 540, half width max(162, 100) = 162, and rect (378, 1700, 702, 2000).
     */
    private boolean isInBucketRegion(float touchX, float touchY,
                                     int halfWidth, int rowHeight, int bottomPadding) {
        float center = halfWidth >> 1;
        float minHalfSize = bottomPadding;
        float left = center - Math.max(center * BUCKET_SIDE_RATIO, minHalfSize);
        float right = Math.max(center * BUCKET_SIDE_RATIO, minHalfSize) + center;
        Rect bucketRect = new Rect((int) left, rowHeight - bottomPadding * BUCKET_HEIGHT_FACTOR,
                (int) right, rowHeight);
        int touchXInt = (int) touchX;
        int touchYInt = (int) touchY;
        // Rect.contains counts the left and top edges as inside but not the right and bottom ones,
        // and the touch coordinates were cast to int first.
        return bucketRect.contains(touchXInt, touchYInt);
    }

    /**
     * Returns CLOSE outside the delete region; inside, it returns the half of the region the touch
     * falls in.
     */
    public BucketLidState getBucketLidState(float touchX, float touchY,
                                            int halfWidth, int rowHeight, int bottomPadding) {
        if (!isInBucketRegion(touchX, touchY, halfWidth, rowHeight, bottomPadding)) {
            return BucketLidState.CLOSE;
        }

        // A touch exactly on the centre column counts as RIGHT.
        return (touchX < (halfWidth >> 1))
                ? BucketLidState.LEFT
                : BucketLidState.RIGHT;
    }

    /**
     * Side the lid tilts toward; CLOSE means the lid is at rest.
     */
    public enum BucketLidState {
        LEFT, RIGHT, CLOSE
    }

    public enum DeleteAnimatorType {
        DELETE_VIEW_APPEAR, DELETE_VIEW_GONE
    }

    /**
     * Makes the next createBucketLidRotateAnimator call treat the lid as closed, so it never takes
     * the return-to-rest path before opening.
     */
    public void resetLastBucketLidState() {
        bucketLidState = BucketLidState.CLOSE;
    }

    /**
     * The context is used only to load the interpolators once, from resources.
     */
    public CapsuleDeleteAnimatorManager(Context context) {
        fadeInterpolator = AnimationUtils.loadInterpolator(context, R.anim.hncapsule_cubic_bezier_interpolator_type_33_33);
        lidInterpolator = AnimationUtils.loadInterpolator(context, R.anim.hncapsule_cubic_bezier_interpolator_type_20_80);
        accelerationInterpolator = AnimationUtils.loadInterpolator(context, android.R.interpolator.fast_out_linear_in);
    }

    /**
     * Fades the whole delete view in from fully transparent over 100 ms.
     */
    public Animator createDeleteViewAlphaAnimator(CapsuleDeleteView target) {
        ObjectAnimator alphaAnimator = ObjectAnimator.ofFloat(target, View.ALPHA, 0f,
                1.0f);
        alphaAnimator.setInterpolator(fadeInterpolator);
        alphaAnimator.setDuration(FADE_DURATION_MS);
        return alphaAnimator;
    }

    /**
     * For LEFT or RIGHT it grows the delete view to 1.2 and raises both circle backgrounds to full
     * alpha. For CLOSE it returns the scale to 1.0 and clears both backgrounds. Each animator gets
     * only an end value, so it starts from whatever the property holds when it starts, and a
     * reversal midway begins from the current pose.
     */
    private Animator createCircleFadeAnimator(CapsuleDeleteView target,
                                              CapsuleDeleteAnimatorManager.BucketLidState type) {
        // 获取背景圆圈视图
        CapsuleDeleteBigCircleView bigCircle = target.getBigBackground();
        CapsuleDeleteSmallCircleView smallCircle = target.getSmallBackground();

        ObjectAnimator bucketScaleXAnimator = ObjectAnimator.ofFloat(target.getDeleteView(),
                CapsuleDeleteAnimatorManager.SCALE_X_PROPERTY,
                CapsuleDeleteAnimatorManager.SCALE_BOUNCE_START);
        ObjectAnimator bucketScaleYAnimator = ObjectAnimator.ofFloat(target.getDeleteView(),
                CapsuleDeleteAnimatorManager.SCALE_Y_PROPERTY,
                CapsuleDeleteAnimatorManager.SCALE_BOUNCE_START);
        ObjectAnimator bigCircleAlphaAnimator = ObjectAnimator.ofInt(bigCircle,
                bigCircle.getAlphaAnimProp(),
                CapsuleDeleteAnimatorManager.ALPHA_OPAQUE);
        ObjectAnimator smallCircleAlphaAnimator = ObjectAnimator.ofInt(smallCircle,
                smallCircle.getAlphaAnimProp(),
                CapsuleDeleteAnimatorManager.ALPHA_OPAQUE);
        // In the CLOSE case the four animators built above are replaced, not reused.
        if (type == BucketLidState.CLOSE) {
            bucketScaleXAnimator = ObjectAnimator.ofFloat(target.getDeleteView(),
                    CapsuleDeleteAnimatorManager.SCALE_X_PROPERTY,
                    CapsuleDeleteAnimatorManager.SCALE_NORMAL);
            bucketScaleYAnimator = ObjectAnimator.ofFloat(target.getDeleteView(),
                    CapsuleDeleteAnimatorManager.SCALE_Y_PROPERTY,
                    CapsuleDeleteAnimatorManager.SCALE_NORMAL);
            bigCircleAlphaAnimator = ObjectAnimator.ofInt(bigCircle,
                    bigCircle.getAlphaAnimProp(),
                    CapsuleDeleteAnimatorManager.ALPHA_TRANSPARENT);
            smallCircleAlphaAnimator = ObjectAnimator.ofInt(smallCircle,
                    smallCircle.getAlphaAnimProp(),
                    CapsuleDeleteAnimatorManager.ALPHA_TRANSPARENT);
        }
        // All four start together: the scale runs 200 ms on the lid curve while the alpha changes
        // over 50 ms.
        bucketScaleXAnimator.setInterpolator(lidInterpolator);
        bucketScaleXAnimator.setDuration(CapsuleDeleteAnimatorManager.SCALE_DURATION_MS);
        bucketScaleYAnimator.setInterpolator(lidInterpolator);
        bucketScaleYAnimator.setDuration(CapsuleDeleteAnimatorManager.SCALE_DURATION_MS);
        bigCircleAlphaAnimator.setInterpolator(fadeInterpolator);
        bigCircleAlphaAnimator.setDuration(CapsuleDeleteAnimatorManager.ALPHA_DURATION_MS);
        smallCircleAlphaAnimator.setInterpolator(fadeInterpolator);
        smallCircleAlphaAnimator.setDuration(CapsuleDeleteAnimatorManager.ALPHA_DURATION_MS);

        AnimatorSet backgroundAnimatorSet = new AnimatorSet();
        backgroundAnimatorSet.playTogether(
                bucketScaleXAnimator,
                bucketScaleYAnimator,
                bigCircleAlphaAnimator,
                smallCircleAlphaAnimator
        );
        return backgroundAnimatorSet;
    }

    /**
     * Shrinks the dragged view to 25% and fades it out. The fade waits 100 ms and then lasts 100
     * ms, while the scale animators keep the default duration unless an enclosing set overrides
     * it.
     */
    private Animator createCapsuleHideAnimator(View hideView) {
        AnimatorSet hideAnimatorSet = new AnimatorSet();
        // ALPHA_TRANSPARENT is the int 0, widened here to the float alpha 0.
        ObjectAnimator hideAlphaAnimator = ObjectAnimator.ofFloat(hideView, View.ALPHA,
                ALPHA_TRANSPARENT);
        hideAlphaAnimator.setStartDelay(SHORT_DURATION_MS);
        hideAlphaAnimator.setDuration(SHORT_DURATION_MS);
        ObjectAnimator hideScaleXAnimator = ObjectAnimator.ofFloat(hideView, SCALE_X_PROPERTY,
                SHRINK_SCALE);
        ObjectAnimator hideScaleYAnimator = ObjectAnimator.ofFloat(hideView, SCALE_Y_PROPERTY,
                SHRINK_SCALE);
        hideAnimatorSet.playTogether(
                hideAlphaAnimator,
                hideScaleXAnimator,
                hideScaleYAnimator
        );
        return hideAnimatorSet;
    }

    /**
     * Two-step pulse of the delete view: 1.2 to 1.3 over 100 ms, then 1.3 to 1.0 over 200 ms.
     */
    private Animator createDeleteViewBounceAnimator(CapsuleDeleteView target) {
        // 第一步：从1.2放大到1.3
        ObjectAnimator expandScaleXAnimator = ObjectAnimator.ofFloat(target.getDeleteView(),
                CapsuleDeleteAnimatorManager.SCALE_X_PROPERTY,
                CapsuleDeleteAnimatorManager.SCALE_BOUNCE_START,
                CapsuleDeleteAnimatorManager.SCALE_BOUNCE_PEAK);
        expandScaleXAnimator.setInterpolator(lidInterpolator);
        expandScaleXAnimator.setDuration(SHORT_DURATION_MS);
        ObjectAnimator expandScaleYAnimator = ObjectAnimator.ofFloat(target.getDeleteView(),
                CapsuleDeleteAnimatorManager.SCALE_Y_PROPERTY,
                CapsuleDeleteAnimatorManager.SCALE_BOUNCE_START,
                CapsuleDeleteAnimatorManager.SCALE_BOUNCE_PEAK);
        expandScaleYAnimator.setInterpolator(lidInterpolator);
        expandScaleYAnimator.setDuration(SHORT_DURATION_MS);

        // 第二步：从1.3缩小到1.0
        ObjectAnimator shrinkScaleXAnimator = ObjectAnimator.ofFloat(target.getDeleteView(),
                CapsuleDeleteAnimatorManager.SCALE_X_PROPERTY,
                CapsuleDeleteAnimatorManager.SCALE_BOUNCE_PEAK,
                CapsuleDeleteAnimatorManager.SCALE_NORMAL);
        shrinkScaleXAnimator.setInterpolator(lidInterpolator);
        shrinkScaleXAnimator.setDuration(SCALE_DURATION_MS);
        ObjectAnimator shrinkScaleYAnimator = ObjectAnimator.ofFloat(target.getDeleteView(),
                CapsuleDeleteAnimatorManager.SCALE_Y_PROPERTY,
                CapsuleDeleteAnimatorManager.SCALE_BOUNCE_PEAK,
                CapsuleDeleteAnimatorManager.SCALE_NORMAL);
        shrinkScaleYAnimator.setInterpolator(lidInterpolator);
        shrinkScaleYAnimator.setDuration(SCALE_DURATION_MS);

        AnimatorSet deleteViewScaleAnimatorSet = new AnimatorSet();
        // The play, with and before chain links Y to X in each step and links the X expand to the
        // X shrink, so the shrink pair starts only after the expand X animator ends.
        deleteViewScaleAnimatorSet.play(expandScaleXAnimator).with(expandScaleYAnimator);
        deleteViewScaleAnimatorSet.play(expandScaleXAnimator).before(shrinkScaleXAnimator);
        deleteViewScaleAnimatorSet.play(shrinkScaleXAnimator).with(shrinkScaleYAnimator);
        // This 450 ms is applied to every child when the set starts, so both steps last 450 ms
        // rather than 100 and 200.
        deleteViewScaleAnimatorSet.setDuration(CapsuleDeleteAnimatorManager.SET_DURATION_MS);

        return deleteViewScaleAnimatorSet;
    }

    /**
     * Lid flap for the final delete: the lid tilts from the open angle to the wider limit, then
     * back to rest. For CLOSE, the default branch leaves both animators rotating to 0 from the
     * current angle.
     */
    private Animator createBucketLidAnimator(CapsuleDeleteAnimatorManager.BucketLidState type,
                                             CapsuleDeleteView target) {
        ObjectAnimator leftLidOpen = ObjectAnimator.ofFloat(target.getBucketLid(),
                View.ROTATION, CapsuleDeleteAnimatorManager.LID_REST_ANGLE);
        ObjectAnimator leftLidClose = ObjectAnimator.ofFloat(target.getBucketLid(),
                View.ROTATION, CapsuleDeleteAnimatorManager.LID_REST_ANGLE);
        switch (type) {
            case LEFT:
                // LEFT hinges on the lid's right end (width minus 8 px) and RIGHT on its left end,
                // both 20 px down. Positive rotation is clockwise, so LEFT lifts the lid's left
                // end and the negative RIGHT angles lift its right end. getWidth() is 0 until the
                // lid has been laid out.
                target.getBucketLid().setPivotX(target.getBucketLid().getWidth()
                        - CapsuleDeleteAnimatorManager.LID_PIVOT_INSET);
                target.getBucketLid().setPivotY(CapsuleDeleteAnimatorManager.LID_PIVOT_Y);
                leftLidOpen = ObjectAnimator.ofFloat(target.getBucketLid(), View.ROTATION,
                        CapsuleDeleteAnimatorManager.LEFT_LID_OPEN_ANGLE,
                        CapsuleDeleteAnimatorManager.LEFT_LID_MAX_ANGLE);
                leftLidClose = ObjectAnimator.ofFloat(target.getBucketLid(), View.ROTATION,
                        CapsuleDeleteAnimatorManager.LEFT_LID_MAX_ANGLE,
                        CapsuleDeleteAnimatorManager.LID_REST_ANGLE);
                break;
            case RIGHT:
                target.getBucketLid().setPivotX(CapsuleDeleteAnimatorManager.LID_PIVOT_INSET);
                target.getBucketLid().setPivotY(CapsuleDeleteAnimatorManager.LID_PIVOT_Y);
                leftLidOpen = ObjectAnimator.ofFloat(target.getBucketLid(), View.ROTATION,
                        CapsuleDeleteAnimatorManager.RIGHT_LID_OPEN_ANGLE,
                        CapsuleDeleteAnimatorManager.RIGHT_LID_MAX_ANGLE);
                leftLidClose = ObjectAnimator.ofFloat(target.getBucketLid(), View.ROTATION,
                        CapsuleDeleteAnimatorManager.RIGHT_LID_MAX_ANGLE,
                        CapsuleDeleteAnimatorManager.LID_REST_ANGLE);
                break;
            default:
                break;
        }
        leftLidOpen.setInterpolator(lidInterpolator);
        leftLidOpen.setDuration(SHORT_DURATION_MS);
        leftLidClose.setInterpolator(lidInterpolator);
        leftLidClose.setDuration(SHORT_DURATION_MS);
        AnimatorSet bucketLidRotateAnimator = new AnimatorSet();
        bucketLidRotateAnimator.setDuration(CapsuleDeleteAnimatorManager.SET_DURATION_MS);
        // Open and close run back to back, and the set's 450 ms duration is applied to each of
        // them.
        bucketLidRotateAnimator.play(leftLidOpen).before(leftLidClose);
        return bucketLidRotateAnimator;
    }

    /**
     * Builds an untimed tilt to the plain open angle: +30 for LEFT and -30 for RIGHT. It returns
     * null for CLOSE, but the caller uses it only after a side switch, where the state is always
     * LEFT or RIGHT.
     */
    private ObjectAnimator createBucketLidOpenAnimator(CapsuleDeleteView target,
                                                       CapsuleDeleteAnimatorManager.BucketLidState state) {
        return state == BucketLidState.LEFT
                ? ObjectAnimator.ofFloat(target.getBucketLid(),
                View.ROTATION, LEFT_LID_OPEN_ANGLE)
                : (state == BucketLidState.RIGHT
                ? ObjectAnimator.ofFloat(target.getBucketLid(),
                View.ROTATION, RIGHT_LID_OPEN_ANGLE)
                : null);
    }

    /**
     * Rotates the lid back to rest around the pivot it already has, then, when that ends, moves
     * the pivot to the side named by state, so a following open tilt hinges on the new side. Its
     * duration and curve are left at the animator defaults.
     */
    private ObjectAnimator createBucketLidResetAnimator(CapsuleDeleteView target,
                                                           final CapsuleDeleteAnimatorManager.BucketLidState state) {
        ObjectAnimator closeRotationAnimator = ObjectAnimator.ofFloat(target.getBucketLid(),
                View.ROTATION, CapsuleDeleteAnimatorManager.LID_REST_ANGLE);
        closeRotationAnimator.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                // Any state other than LEFT gets the left-end pivot.
                if (state == BucketLidState.LEFT) {
                    target.getBucketLid().setPivotX(target.
                            getBucketLid().getWidth() - LID_PIVOT_INSET);
                } else {
                    target.getBucketLid().setPivotX(LID_PIVOT_INSET);
                }
                target.getBucketLid().setPivotY(LID_PIVOT_Y);
                super.onAnimationEnd(animation);
            }
        });
        return closeRotationAnimator;
    }

    /**
     * Exposes the fast-out-linear-in curve to callers.
     */
    public Interpolator getAccelerationInterpolator() {
        return accelerationInterpolator;
    }

    /**
     * Animates the lid and backgrounds toward the side reported for the current touch. A running
     * animation stored in the view tag is ended first, which jumps it to its end values, so the
     * new one starts from a settled pose.
     */
    public Animator createBucketLidRotateAnimator(CapsuleDeleteView target,
                                                  CapsuleDeleteAnimatorManager.BucketLidState type) {
        if (target.getTag() != null && target.getTag() instanceof Animator) {
            Animator lastAnimator = (Animator) target.getTag();
            if (lastAnimator.isRunning()) {
                lastAnimator.end();
            }
        }
        ObjectAnimator closeRotationAnimator = ObjectAnimator.ofFloat(target.getBucketLid(),
                View.ROTATION, 0);
        Animator bucketLidRotationAnimatorSet = null;
        // The two nested tests pass unless the lid goes straight from one side to the other (LEFT
        // to RIGHT or RIGHT to LEFT), and only that switch takes the reset path.
        if (bucketLidState != BucketLidState.LEFT || type != BucketLidState.RIGHT) {
            if (bucketLidState != BucketLidState.RIGHT || type != BucketLidState.LEFT) {
                // From rest or from the same side, the code sets the pivot for the new side and
                // tilts straight to its open angle; for the same side the tilt has no distance to
                // travel.
                if (type == BucketLidState.LEFT) {
                    target.getBucketLid().setPivotX(target
                            .getBucketLid().getWidth() - LID_PIVOT_INSET);
                    closeRotationAnimator = ObjectAnimator.ofFloat(target.getBucketLid(),
                            View.ROTATION, LEFT_LID_OPEN_ANGLE);
                } else if (type == BucketLidState.RIGHT) {
                    target.getBucketLid().setPivotX(LID_PIVOT_INSET);
                    closeRotationAnimator = ObjectAnimator.ofFloat(target.getBucketLid(),
                            View.ROTATION, RIGHT_LID_OPEN_ANGLE);
                } else {
                    // Closing keeps the hinge of the side the lid was on, so the fold back to 0,
                    // built above, pivots where the lid opened. Going from CLOSE to CLOSE falls on
                    // the left-end pivot.
                    target.getBucketLid().setPivotX(bucketLidState
                            == BucketLidState.LEFT ? target.getBucketLid().getWidth()
                            - LID_PIVOT_INSET : LID_PIVOT_INSET);
                }
                target.getBucketLid().setPivotY(LID_PIVOT_Y);
            } else {
                // On a side switch the lid returns to rest first, and the open tilt for the new
                // side is chained after that return.
                bucketLidRotationAnimatorSet = createBucketLidResetAnimator(target, type);
            }
        } else {
            bucketLidRotationAnimatorSet = createBucketLidResetAnimator(target, type);
        }
        // Recorded here so that the next call compares against this side, even if this animation
        // is later ended early.
        bucketLidState = type;

        // The direct tilt takes 150 ms on the lid curve.
        closeRotationAnimator.setInterpolator(lidInterpolator);
        closeRotationAnimator.setDuration(ROTATE_DURATION_MS);
        AnimatorSet animatorSet = new AnimatorSet();
        ObjectAnimator bucketLidOpenAnimator = createBucketLidOpenAnimator(target, type);
        Animator bucketLidAnimatorSet = createCircleFadeAnimator(target, type);
        // In the direct case, the tilt and the background change start together. On a side switch,
        // the return to rest and the background change start together, and the open tilt follows
        // once the return ends.
        if (bucketLidRotationAnimatorSet == null) {
            animatorSet.play(closeRotationAnimator).with(bucketLidAnimatorSet);
        } else {
            animatorSet.play(bucketLidRotationAnimatorSet).with(bucketLidAnimatorSet)
                    .before(bucketLidOpenAnimator);
        }
        // Stored in the tag so that the next call on this view, here or in
        // createDeleteCapsuleAnimator, can end it.
        target.setTag(animatorSet);
        return animatorSet;
    }

    /**
     * Final drop into the bucket, where isLeftDeleteAnimator picks the side the lid flaps to. Like
     * createBucketLidRotateAnimator, it first ends any running animation found in the tag.
     */
    public AnimatorSet createDeleteCapsuleAnimator(CapsuleDeleteView target, View hideView,
                                                   boolean isLeftDeleteAnimator) {
        if (target.getTag() != null && target.getTag() instanceof Animator) {
            Animator lastAnimator = (Animator) target.getTag();
            if (lastAnimator.isRunning()) {
                lastAnimator.end();
            }
        }

        Animator capsuleDeleteAnimator = createDeleteViewBounceAnimator(target);
        // The pulse and the lid flap both wait 100 ms, the same delay the dragged view's fade
        // waits.
        capsuleDeleteAnimator.setStartDelay(CapsuleDeleteAnimatorManager.SHORT_DURATION_MS);
        capsuleDeleteAnimator.setDuration(CapsuleDeleteAnimatorManager.SET_DURATION_MS);
        // This local hides the field of the same name, and the field keeps the last hover side.
        CapsuleDeleteAnimatorManager.BucketLidState bucketLidState = isLeftDeleteAnimator ?
                CapsuleDeleteAnimatorManager.BucketLidState.LEFT :
                CapsuleDeleteAnimatorManager.BucketLidState.RIGHT;
        Animator circleAnimator = createBucketLidAnimator(bucketLidState, target);
        circleAnimator.setStartDelay(CapsuleDeleteAnimatorManager.SHORT_DURATION_MS);
        circleAnimator.setDuration(CapsuleDeleteAnimatorManager.SET_DURATION_MS);
        // The whole target fades from full alpha to 0, starting at 400 ms.
        ObjectAnimator closeCapsuleAnimator = ObjectAnimator.ofFloat(target,
                View.ALPHA, 1.0f, 0f);
        closeCapsuleAnimator.setStartDelay(FADE_OUT_DELAY_MS);
        closeCapsuleAnimator.setDuration(CapsuleDeleteAnimatorManager.SHORT_DURATION_MS);

        ArrayList<Animator> animatorList = new ArrayList<Animator>();
        animatorList.add(createCapsuleHideAnimator(hideView));
        animatorList.add(capsuleDeleteAnimator);
        animatorList.add(closeCapsuleAnimator);
        animatorList.add(circleAnimator);
        AnimatorSet animatorSet = new AnimatorSet();
        animatorSet.playTogether(animatorList);
        // AnimatorSet applies 550 ms to each child, including the nested sets, which pass it on to
        // their own children. Start delays are left as set.
        animatorSet.setDuration(CapsuleDeleteAnimatorManager.DELETE_TOTAL_DURATION_MS);
        target.setTag(animatorSet);
        return animatorSet;
    }
}
