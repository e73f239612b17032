/*
 * Drives a SpringChain of spring animations over the children of a LinearLayout inside an
 * HwScrollView, so that the child under the finger leads and the others follow with spring lag.
 * Each child gets a touch listener that routes to down, move and up handlers, which make the
 * touched child the chain's control and feed it finger offsets. The chain's update listener turns
 * the touched child's value into scrollBy calls on the scroll view and keeps mScrollOffset in
 * step. Every other child is translated by its chain value minus that offset. On release, the
 * fling distance from a FlingModel is added, and endToPos springs to a target clamped to
 * [-mScrollRange, 0], switching to the over-edge spring values near a boundary. setScrollRange
 * must be given the scroll view's range for any of the edge checks to hold.
 */
package com.hihonor.uikit.hwscrollview.widget.springchain;

import android.view.MotionEvent;
import android.view.View;
import android.widget.LinearLayout;

import com.hihonor.dynamicanimation.DynamicAnimation;
import com.hihonor.dynamicanimation.FlingModel;
import com.hihonor.dynamicanimation.ParamTransfer;
import com.hihonor.dynamicanimation.ProxyListener;
import com.hihonor.dynamicanimation.SpringChain;
import com.hihonor.uikit.hnlogger.widget.HnLogger;
import com.hihonor.uikit.hwscrollview.widget.HwScrollView;

import java.util.ArrayList;
import java.util.Objects;

import curve.ResistanceCurve;
import animation.physics.SpringInterpolator;

/**
 * SpringChain链的管理类
 *
 */
public class HwSpringChainManager {
    private static final String TAG = "HwSpringChainManager";

    /**
     * Used only as the argument of the ResistanceCurve built in createChildrenSpringChains.
     */
    private static final int SPRING_MAX_VELOCITY = 1000;

    // 超范围时回弹到边界的速度上限
    private static final int OVER_VELOCITY_LIMIT = 5000;

    // 根据松手速度计算位移的插值器参数
    private static final int TRACKER_MAX_VELOCITY = 1000;

    private static final float HALF_FACTOR = 0.5f;

    private static final int INVALID_POINTER_ID = -1;

    // 父容器记录滚动的偏移
    private float mScrollOffset = 0;

    // 子元素的数量
    private int mChildCount = 0;

    // 整体滚动范围
    private int mScrollRange;

    // 记录手指按下时的位置
    private float mDownY;

    // 记录当前触屏事件对应的View对象
    private View mTouchedChild;

    // 手指按下时子元素的偏移位置
    private float mTouchOffset;

    // 触屏过程中累计的移动距离
    private float mOverScrollOffset;

    // 上次move事件的位置
    private float mLastY;

    // 父容器滑动对象
    private HwScrollView mHwScrollView;

    // 当前使用的动画链对象
    private SpringChain mSpringChain;

    // 父容器内部子元素布局对象
    private LinearLayout mScrollLayout;

    // SpringChain配置项集合
    private HwSpringChainParams mParams;

    // 处理触摸事件的ID
    private int mActivePointerId;

    // 边缘超范围时使用的阻尼曲线
    private ResistanceCurve mResistanceCurve;

    // 用于根据松手速度计算位移的类
    private SpringInterpolator mVelocityTracker;

    // 当前有效的边界监听对象
    private ProxyListener mEdgeOverListener;

    /**
     * All three arguments are required; if any is null the fields stay unset and no child gets a
     * listener or a chain entry.
     */
    public HwSpringChainManager(HwScrollView hwScrollView,
            LinearLayout scrollLayout, HwSpringChainParams params) {
        if (hwScrollView == null || scrollLayout == null || params == null) {
            HnLogger.error(TAG, "HwSpringChainManager, param error");
            return;
        }
        mScrollLayout = scrollLayout;
        mHwScrollView = hwScrollView;
        mParams = params;
        createChildrenSpringChains();
    }

    /**
     * 按需初始化弹性链相关的配置
     */
    public void createChildrenSpringChains() {
        if (mScrollLayout == null || mHwScrollView == null) {
            HnLogger.error(TAG, "createChildrenSpringChains, mScrollLayout or mHwScrollView is null");
            return;
        }
        // 关闭容器的拖拽滑动分流功能
        mScrollLayout.setMotionEventSplittingEnabled(false);
        // The chain is sized to the child count at this moment. Calling this method again builds a
        // new chain, tracker and curve and reinstalls every listener, so it has to follow any
        // change to the children.
        mChildCount = mScrollLayout.getChildCount();
        mVelocityTracker = new SpringInterpolator(TRACKER_MAX_VELOCITY);
        mSpringChain = new SpringChain(mChildCount);
        mSpringChain.enabled = true;
        mSpringChain.setStiffness(mParams.getControlStiffness());
        mSpringChain.setDamping(mParams.getControlDamping());
        // 传递对象变化时标记参数已更新
        ParamTransfer dampingTransfer = mParams.getDampingTransfer();
        // Objects.equals treats two nulls as equal. compareAndSet(false, true) only raises the
        // flag and leaves it true if it is already set.
        if (!Objects.equals(mSpringChain.dampingTransfer, dampingTransfer)) {
            mSpringChain.paramsChanged.compareAndSet(false, true);
            mSpringChain.dampingTransfer = dampingTransfer;
        }
        ParamTransfer stiffnessTransfer = mParams.getStiffnessTransfer();
        if (!Objects.equals(mSpringChain.stiffnessTransfer, stiffnessTransfer)) {
            mSpringChain.paramsChanged.compareAndSet(false, true);
            mSpringChain.stiffnessTransfer = stiffnessTransfer;
        }
        mResistanceCurve = new ResistanceCurve(SPRING_MAX_VELOCITY);
        // 循环给子元素设置Touch事件，并将子元素添加到链式链表中
        for (int i = 0; i < mChildCount; i++) {
            final View child = mScrollLayout.getChildAt(i);
            if (child == null || mSpringChain == null) {
                continue;
            }
            // onChildTouch always returns false, so the child's own onTouchEvent still runs after
            // this listener.
            child.setOnTouchListener((v, event) -> onChildTouch(v, event));

            mSpringChain.addObject(new ProxyListener() {
                @Override
                public void onAnimationUpdate(DynamicAnimation animation, float value, float velocity) {
                    // The index is looked up on every frame, so a reordered child is still matched
                    // to its current position.
                    int position = mScrollLayout.indexOfChild(child);

                    // A non-touched child's value is a chain position in scroll terms, and
                    // subtracting mScrollOffset turns it into a translation. Example: value -300
                    // with mScrollOffset -280 gives translationY -20.
                    if (mTouchedChild == null || mTouchedChild != child) {
                        child.setTranslationY(value - mScrollOffset);
                        return;
                    }
                    final int hwScrollY = mHwScrollView.getScrollY();
                    // At the top the view cannot scroll further, so a positive value shows as
                    // translation instead. Example: value 40 sets the offset to 0 and the
                    // translation to 40.
                    if (hwScrollY == 0 && value > 0) {
                        mScrollOffset = 0;
                        child.setTranslationY(value - mScrollOffset);
                        return;
                    }
                    final int scrollRange = mScrollRange;
                    // At the bottom the same applies. Example: range 500 and value -540 set the
                    // offset to -500 and the translation to -40.
                    if (hwScrollY == scrollRange && value < -scrollRange) {
                        mScrollOffset = -scrollRange;
                        child.setTranslationY((int) (value - mScrollOffset));
                        return;
                    }

                    // mScrollOffset tracks minus scrollY. Example: an offset of -100 and a value
                    // of -130 scroll by 30.
                    mHwScrollView.scrollBy(0, (int) (mScrollOffset - value));
                    // 触摸的子元素有偏移时同步移动其他子元素
                    if (Float.compare(child.getTranslationY(), 0) != 0) {
                        moveOtherChildren(child, position, value);
                    }
                    // This must come after moveOtherChildren, which reads the old offset.
                    mScrollOffset = value;
                }
            });
        }
    }

    /**
     * The range is the largest scrollY; chain positions then run from 0 down to -range.
     */
    public void setScrollRange(int scrollRange) {
        mScrollRange = scrollRange;
    }

    /**
     * 设置弹性链配置项,如果参数发生变化则需要重新设置
     */
    public void updateSpringChainParam() {
        // This also sets the chain delay, which createChildrenSpringChains does not, so it should
        // be called after the params change.
        if (mSpringChain != null) {
            mSpringChain.setStiffness(mParams.getControlStiffness());
            mSpringChain.setDamping(mParams.getControlDamping());
            // 传递对象变化时标记参数已更新
            ParamTransfer dampingTransfer = mParams.getDampingTransfer();
            if (!Objects.equals(mSpringChain.dampingTransfer, dampingTransfer)) {
                mSpringChain.paramsChanged.compareAndSet(false, true);
                mSpringChain.dampingTransfer = dampingTransfer;
            }
            ParamTransfer stiffnessTransfer = mParams.getStiffnessTransfer();
            if (!Objects.equals(mSpringChain.stiffnessTransfer, stiffnessTransfer)) {
                mSpringChain.paramsChanged.compareAndSet(false, true);
                mSpringChain.stiffnessTransfer = stiffnessTransfer;
            }
            mSpringChain.delay = mParams.getDelay();
        }
        float kval = mParams.getKval();
        // Friction is only set when kval is positive. Example: damping 60 and kval 10 give 60 / 10
        // * -4.2 = -25.2.
        if (mVelocityTracker != null && kval > 0f) {
            FlingModel model = (FlingModel) mVelocityTracker.anim;
            model.friction = mParams.getControlDamping() / kval * -4.2f;
            model.dirty = true;
        }
    }

    /**
     * 触摸事件处理，根据触摸事件进行不同的操作
     *
     * @param child 触摸的子元素对应的View
     * @param event 触摸事件
     * @return 事件是否被消费
     */
    private boolean onChildTouch(View child, MotionEvent event) {
        return handleRowTouch(child, event);
    }

    /**
     * ACTION_DOWN事件处理，记录按下位置并将触摸的子元素设为控制对象
     *
     * @param child 触摸的子元素对应的View
     * @param event 触摸事件
     */
    private void handleActionDown(View child, MotionEvent event) {
        // The pointer at index 0 becomes the one tracked by move and up.
        mActivePointerId = event.getPointerId(0);
        // Gives the touched child's chain position. Example: offset -200 plus translation 15 gives
        // -185.
        mTouchOffset = mScrollOffset + child.getTranslationY();
        mTouchedChild = child;
        mDownY = event.getRawY();
        mLastY = mDownY;
        mOverScrollOffset = 0;
        int position = mScrollLayout.indexOfChild(mTouchedChild);
        // Clearing this disarms any pending edge listener from endWithInertiaOver, because that
        // listener only acts while it equals this field.
        mEdgeOverListener = null;
        // Running springs are stopped before the control index moves to the touched child.
        mSpringChain.cancel();
        SpringChain chain = mSpringChain;
        chain.setControlIndex(position);
        DynamicAnimation animation = chain.getControlAnimation();
        // Setting the value and notifying the chain at once makes the followers start from where
        // the touched child really is.
        animation.setValue(mTouchOffset);
        SpringChain connector = animation.chain;
        if (connector != null) {
            connector.notifyUpdate(animation, true, mTouchOffset, animation.velocity);
        }
    }

    /**
     * 手指move时的位移处理
     *
     * @param child 触摸的子元素对应的View
     * @param event 触摸事件
     */
    private void handleActionMove(View child, MotionEvent event) {
        int pointerIndex = event.findPointerIndex(mActivePointerId);
        // If the tracked pointer is not in this event, the move is ignored.
        if (pointerIndex == -1) {
            return;
        }
        // Raw screen Y is used because the child itself moves under the finger, so view-local Y
        // would feed its own motion back into the delta.
        float curY = event.getRawY();
        float deltaY = curY - mLastY;
        mLastY = curY;
        // 抖动容错
        if (Math.abs(curY - mDownY) < mParams.getMinSpringDistance()
                && Math.abs(deltaY) < mParams.getMinSpringDelta()) {
            // Skips only when both the total travel and the step are under their thresholds (20
            // and 3 by default). mLastY has already been updated, so the skipped jitter is
            // dropped.
            return;
        }

        // 根据是否在边缘超范围进行阻尼处理
        float overScrollOffset = mOverScrollOffset + deltaY;
        int range = mScrollRange;
        // At the top or bottom edge, with the accumulated offset pushing further out, the step is
        // scaled by the resistance for the total travel since the finger went down.
        if ((mHwScrollView.getScrollY() == 0 && overScrollOffset > 0) || (
                mHwScrollView.getScrollY() == range && overScrollOffset < 0)) {
            overScrollOffset = mOverScrollOffset
                    + mResistanceCurve.getResistance(Math.abs(curY - mDownY)) * deltaY;
        }
        mOverScrollOffset = overScrollOffset;

        DynamicAnimation animation = mSpringChain.getControlAnimation();
        // The target is the chain position at the down event plus the accumulated drag offset.
        float position = mTouchOffset + mOverScrollOffset;
        animation.setValue(position);
        SpringChain connector = animation.chain;
        if (connector != null) {
            connector.notifyUpdate(animation, true, position, animation.velocity);
        }
    }

    /**
     * 手指move距离超范围后子元素移动
     *
     * @param child 子View对象
     * @param pos 子View的下标
     * @param value 偏移的值
     */
    private void moveOtherChildren(View child, int pos, float value) {
        // The touched child's translation is reset to 0, and every other child is shifted by the
        // same amount the scrollBy call moved the content. This keeps them in place on screen
        // while the scroll takes over.
        if (child == null) {
            return;
        }
        child.setTranslationY(0);
        for (int i = 0; i < mScrollLayout.getChildCount(); i++) {
            if (i != pos) {
                View otherChild = mScrollLayout.getChildAt(i);
                if (otherChild != null) {
                    otherChild.setTranslationY(otherChild.getTranslationY()
                            + mScrollOffset - value);
                }
            }
        }
    }

    /**
     * 触摸事件处理，根据触摸事件进行不同的操作
     *
     * @param child 触摸的子元素对应的View
     * @param event 触摸事件
     * @return 事件是否被消费
     */
    private boolean handleRowTouch(View child, MotionEvent event) {
        if (child == null || event == null) {
            return false;
        }
        int rawAction = event.getAction();
        int[] point = new int[] {0, 0};
        child.getLocationOnScreen(point);
        int index = event.getActionIndex();
        switch (rawAction & MotionEvent.ACTION_MASK) {
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                handleActionUp(event);
                break;
            case MotionEvent.ACTION_POINTER_UP:
                // A pointer-up only ends the gesture when the lifted pointer has id 0.
                if (event.getPointerId(index) != 0) {
                    break;
                }
                handleActionUp(event);
                break;
            case MotionEvent.ACTION_POINTER_DOWN:
                // A second finger only restarts the gesture when it has pointer id 0.
                if (event.getPointerId(index) != 0) {
                    break;
                }
                handleActionDown(child, event);
                break;
            case MotionEvent.ACTION_DOWN:
                handleActionDown(child, event);
                break;
            case MotionEvent.ACTION_MOVE:
                handleActionMove(child, event);
                break;
            default:
                HnLogger.info(TAG, "handleRowTouch default");
        }
        // The event is never consumed here, so normal dispatch continues.
        return false;
    }

    /**
     * ACTION_UP事件处理，处理松手时的位移和位移速度
     *
     * @param event 触摸事件
     */
    private void handleActionUp(MotionEvent event) {
        // When the tracked pointer is missing, mLastY is reset and no end animation starts, so the
        // chain stays as it is.
        int pointerIndex = event.findPointerIndex(mActivePointerId);
        if (pointerIndex == -1) {
            mLastY = 0;
            return;
        }
        // 手指抬起，滑动结束计算速度和完成的移动距离
        float velocityY = mHwScrollView.getVelocityY();
        // Truncating to int means any speed under 1 counts as zero, which gives no fling distance.
        int velocity = (int) velocityY;
        float velocityOffset;
        if (velocity == 0) {
            HnLogger.error(TAG, "handleRowTouch ACTION_UP velocity is zero.");
            velocityOffset = 0;
        } else {
            velocityOffset = getVelocityOffset(velocityY);
        }

        // Example: touch start -185, drag -40 and fling -120 give -345.
        float destPos = mOverScrollOffset + mTouchOffset + velocityOffset;
        endToPos(destPos, velocity);
        mLastY = 0;
    }

    /**
     * 根据速度计算惯性移动的距离
     *
     * @param velocity 注入的速度
     * @return 速度计算的移动距离
     */
    private float getVelocityOffset(float velocity) {
        // The tracker's FlingModel is loaded with the speed and its sign, marked dirty and
        // updated, and its distance is returned.
        FlingModel model = (FlingModel) mVelocityTracker.anim;
        model.initVelocity = Math.abs(velocity);
        model.direction = Math.signum(velocity);
        model.dirty = true;
        model.update();
        return model.distance;
    }

    /**
     * 手指抬起后移动到目标位置的管理方法，目标位置超出范围时对首尾元素进行特殊处理
     *
     * @param destPos 当前位移的基础上OverScroll的修正量和惯性移动的理论dest坐标值
     * @param velocity 滑动的速度用作参数
     */
    private void endToPos(float destPos, int velocity) {
        HnLogger.info(TAG, "endToPos, dest " + destPos + " velocity " + velocity
                + " mScrollRange " + mScrollRange);

        // 如果目标位置超过0或-mScrollRange需要纠正到0或-mScrollRange
        float dest = destPos;
        // Example: with range 500, -620 clamps to -500 and 30 clamps to 0, while -300 stays as it
        // is.
        if (destPos > 0 || destPos < -mScrollRange) {
            dest = destPos > 0 ? 0 : -mScrollRange;
        } else {
            HnLogger.info(TAG, "endToPos, destPos is not changed");
        }

        mEdgeOverListener = null;
        mSpringChain.cancel();
        // 目标位置未被纠正时直接移动
        boolean destRectify = dest == destPos;
        if (destRectify) {
            // 仅配置移动tracker配置项
            mSpringChain.setDamping(mParams.getControlDamping());
            mSpringChain.setStiffness(mParams.getControlStiffness());
            mSpringChain.getControlAnimation().animateTo(dest, velocity);
            return;
        }

        // 首尾控件有超出范围的情况，需要对超出范围的第一个和最后一个view进行特殊处理
        boolean isTop = dest < destPos;
        // 根据方向得到超出范围第一个view的index
        int index = isTop ? 0 : mSpringChain.animations.size() - 1;
        // 处理超过末端的多余位移
        // follow模式判断是否超出末端的依据Top和ScrollY做比较
        if ((isTop && mScrollLayout.getChildAt(index).getTranslationY() + mScrollOffset > dest)
                || (!isTop && mScrollLayout.getChildAt(index).getTranslationY() + mScrollOffset
                < dest)) {
            // The edge child's chain position is already past the boundary, so it becomes the
            // control and springs straight back.
            endWithFollowOver(index, dest, velocity);
        } else {
            // The edge child is still inside the bounds; the chain first runs toward the unclamped
            // target and is caught at the edge.
            endWithInertiaOver(index, dest, destPos, velocity, isTop);
        }
    }

    /**
     * 首尾控件已经超出边界，用follow动画移动到边界
     *
     * @param observerNum 超出范围第一个view的index
     * @param dest 终点位置
     * @param velocity 原始速度
     */
    private void endWithFollowOver(int observerNum, float dest, int velocity) {
        HnLogger.info(TAG, "endToPos, use follow handle over, observerNum " + observerNum);
        // The speed is clamped to ±5000 so that the over-edge spring does not start too fast.
        if (velocity > OVER_VELOCITY_LIMIT) {
            velocity = OVER_VELOCITY_LIMIT;
        }
        if (velocity < -OVER_VELOCITY_LIMIT) {
            velocity = -OVER_VELOCITY_LIMIT;
        }
        // The edge child becomes the control and uses the softer over-edge damping and stiffness.
        mSpringChain.setControlIndex(observerNum);
        mSpringChain.setDamping(mParams.getOverControlDamping());
        mSpringChain.setStiffness(mParams.getOverControlStiffness());
        mSpringChain.getControlAnimation().animateTo(dest, velocity);
    }

    /**
     * 首尾控件未超出边界，先惯性移动，到达边界后再用follow动画移动到边界
     *
     * @param observerNum 超出范围的内部跟随对象的下标
     * @param overPos 即将越过的那个位置的坐标
     * @param dest 终点位置，也就是需要超出的滚动位置
     * @param velocity 原始速度
     * @param isTop 是顶部还是尾部
     */
    private void endWithInertiaOver(int observerNum, float overPos, float dest, int velocity,
                                    boolean isTop) {
        // overPos receives the clamped boundary and dest receives the unclamped target, as passed
        // by endToPos.
        HnLogger.info(TAG, "endToPos, use inertia over, observerNum " + observerNum);
        final int finalObserverNum = observerNum;
        // For the top case it returns while value < overPos (0). For the bottom case it returns
        // while value > overPos (-range). A listener that is no longer current falls through and
        // removes itself.
        mEdgeOverListener = new ProxyListener() {
            @Override
            public void onAnimationUpdate(DynamicAnimation animation, float value, float velocity) {
                // 如果到达边界依然没停，下面就是follow移动到边界的逻辑
                if (mEdgeOverListener == this && (!isTop || value < overPos)) {
                    if (isTop || value > overPos) {
                        return;
                    }
                }

                // 弹性终点进行特殊处理，发现到达边界后停止监听，再将后面的view跟随移动到到边界
                ArrayList<?> listeners =
                        mSpringChain.animations.get(finalObserverNum).updateListeners;
                // The entry is replaced with null rather than removed, so this listener does not
                // fire again.
                int index = listeners.indexOf(this);
                if (index >= 0) {
                    // 干掉自己
                    listeners.set(index, null);
                }
                if (mEdgeOverListener != this) {
                    return;
                }
                // Once the edge is reached, the chain restarts from the edge child toward the
                // boundary with the over-edge values and the current velocity.
                mSpringChain.cancel();
                mSpringChain.setControlIndex(finalObserverNum);
                mSpringChain.setDamping(mParams.getOverControlDamping());
                mSpringChain.setStiffness(mParams.getOverControlStiffness());
                // 带速度移动到边界
                mSpringChain.getControlAnimation().animateTo(overPos, velocity);
            }
        };
        // The listener watches the edge child, but the control stays the touched child set in
        // handleActionDown, and it is attached before animateTo so the first frames are seen.
        mSpringChain.animations.get(finalObserverNum).addUpdateListener(mEdgeOverListener);
        mSpringChain.setDamping(mParams.getControlDamping());
        mSpringChain.setStiffness(mParams.getControlStiffness());
        // 带速度移动到dest，这里会跟ProxyListener里配合到达边界后停止
        mSpringChain.getControlAnimation().animateTo(dest, velocity);
    }
}
