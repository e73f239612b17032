/*
 * Drag-only base callback for card lists. Swiping is turned off and onSwiped does nothing, so
 * items can only be reordered. When a card is picked up in the drag state, its pressed look is
 * cleared and the select animation starts before the parent handles the selection. clearView
 * clears the pressed state again before the parent resets the view. The settle duration is fixed
 * at 250 ms and the drop-target threshold at 0.8, and the class supplies the recover animation and
 * interpolator used when a card is released.
 */
package com.hihonor.uikit.hwrecyclerview.card.touchhelper;

import android.animation.Animator;
import android.animation.AnimatorSet;
import android.view.animation.AnimationUtils;
import android.view.animation.Interpolator;

import androidx.recyclerview.widget.RecyclerView;

import com.hihonor.uikit.hnlogger.widget.HnLogger;
import com.hihonor.uikit.hwrecyclerview.R;
import com.hihonor.uikit.hwrecyclerview.card.utils.HnCardAnimUtils;

/**
 * 卡片样式默认的上下拖拽类。
 */
public abstract class HnOrdinaryItemTouchCallback extends HnItemTouchHelper.Callback {
    private static final String TAG = "HnOrdinaryItemTouchCallback";
    private static final float DROP_TARGET_THRESHOLD = 0.8f;

    /**
     * 在拖拽后完成时调用，可以在此函数中完成位置复位。
     * @param recyclerView 卡片所在的RecyclerView
     * @param viewHolder 当前选中的卡片Holder
     */
    @Override
    public void clearView(RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder) {
        HnLogger.info(TAG, "clearView start");
        // Pressed is cleared before the parent's reset so that the released card does not keep its
        // pressed look.
        viewHolder.itemView.setPressed(false);
        super.clearView(recyclerView, viewHolder);
    }

    /**
     * 卡片拖拽完成动画时长。
     *
     * @param recyclerView  当前RecyclerView
     * @param animationType 当前动画类型
     * @param animateDx 动画起始位置x
     * @param animateDy 动画起始位置y
     * @return long复位动画时长
     */
    @Override
    public long getAnimationDuration(RecyclerView recyclerView, int animationType, float animateDx,
            float animateDy) {
        // The same duration applies to every animation type and distance. Subclasses may override
        // it, as the single-group callback does with 200 ms.
        return 250L;
    }

    @Override
    public float getChooseDropTargetThreshold() {
        return DROP_TARGET_THRESHOLD;
    }

    /**
     * 获取卡片并列动画（放下时恢复原始位置动画）
     *
     * @param recyclerView recyclerView所在的recyclerView
     * @param holder 当前选中的卡片Holder
     * @return Animator并列动画
     */
    @Override
    public Animator getPlayTogetherRecoverAnimator(RecyclerView recyclerView,
            RecyclerView.ViewHolder holder) {
        HnLogger.info(TAG, "getPlayTogetherAnimator start");
        recyclerView.getAdapter();
        // Any non-null holder with a view gets the ordinary recover animation. The parent's
        // version is reached only for a null holder or a null view.
        if (holder != null && holder.itemView != null) {
            return HnCardAnimUtils.getOrdinaryRecoverAnim(holder.itemView);
        }
        return super.getPlayTogetherRecoverAnimator(recyclerView, holder);
    }

    /**
     * 卡片复位动画插值器
     *
     * @param recyclerView recyclerView所在的recyclerView
     * @return 动画插值器实例
     */
    @Override
    public Interpolator getRecoverAnimatorInterpolator(RecyclerView recyclerView) {
        return AnimationUtils.loadInterpolator(recyclerView.getContext(),
                R.anim.hwrecyclerview_cubic_bezier_interpolator_type_0_100);
    }

    /**
     * 卡片拖拽拿起操作动画。
     *
     * @param holder 当前选中的卡片Holder
     */
    public AnimatorSet getSelectAnim(RecyclerView.ViewHolder holder) {
        // Returns null for a null holder or view, and onSelectedChanged then starts no animation.
        if (holder != null && holder.itemView != null) {
            return HnCardAnimUtils.getOrdinarySelectAnim(holder.itemView);
        }
        return null;
    }

    @Override
    public final boolean isItemViewSwipeEnabled() {
        return false;
    }

    /**
     * 选中卡片，添加拖拽拿起选中效果。
     *
     * @param item 当前选中的卡片Holder
     * @param actionState 当前状态State
     */
    @Override
    public void onSelectedChanged(RecyclerView.ViewHolder item, int actionState) {
        HnLogger.info(TAG, "onSelectedChanged "
                + "start viewHolder = " + item + " actionState = " + actionState);
        // 2 为拖拽状态
        if (actionState == 2 && item != null && item.itemView != null) {
            item.itemView.setPressed(false);
        }
        // The animation starts before the parent handles the selection. Other action states and a
        // null holder skip both the pressed reset and the animation.
        if (actionState == 2
            && item != null && item.itemView != null) {
            AnimatorSet animatorSet = getSelectAnim(item);
            if (animatorSet != null) {
                animatorSet.start();
            }
        }
        super.onSelectedChanged(item, actionState);
    }

    @Override
    public final void onSwiped(RecyclerView.ViewHolder viewHolder, int i) {};
}
