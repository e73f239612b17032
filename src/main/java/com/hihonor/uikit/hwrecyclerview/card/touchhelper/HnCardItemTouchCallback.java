/*
 * Drag callback for grouped card lists that adds card backgrounds and group spacers to the
 * ordinary drag behaviour and keeps them correct as a card moves. After each move, onMoved redraws
 * the target card's background. When the group boundary changes, it asks the adapter to rebind the
 * spacer item above the moved range. It then redraws the cards just outside the moved pair so
 * their rounded corners match their new neighbours. The recover animation uses a card-type variant
 * when the adapter reports card types and the view has a card drawable, and falls back to the
 * ordinary version otherwise. The select animation uses the normal card variant for any non-null
 * holder.
 */
package com.hihonor.uikit.hwrecyclerview.card.touchhelper;

import android.animation.Animator;
import android.animation.AnimatorSet;
import android.graphics.drawable.Drawable;
import android.view.animation.AnimationUtils;
import android.view.animation.Interpolator;

import androidx.recyclerview.widget.RecyclerView;

import com.hihonor.uikit.hnlogger.widget.HnLogger;
import com.hihonor.uikit.hwrecyclerview.R;
import com.hihonor.uikit.hwrecyclerview.card.HnCardTypeCallBack;
import com.hihonor.uikit.hwrecyclerview.card.adapter.HnAbsCardAdapter;
import com.hihonor.uikit.hwrecyclerview.card.drawable.HnCardDrawable;
import com.hihonor.uikit.hwrecyclerview.card.utils.HnCardAnimUtils;
import com.hihonor.uikit.hwrecyclerview.card.utils.HnCardEffectUtils;
import com.hihonor.uikit.hwrecyclerview.widget.HwRecyclerView;

/**
 * 卡片样式默认的上下拖拽类。
 */
public abstract class HnCardItemTouchCallback extends HnOrdinaryItemTouchCallback {
    private static final String TAG2 = "HnCardItemTouchCallback";
    /**
     * Groups differ only when both ids are set and unequal; -1 on either side counts as the same
     * group. Example: (3, 4) is true, while (3, 3) and (-1, 4) are false.
     */
    private boolean isDifferentGroup(int groupId1, int groupId2) {
        if (groupId1 == -1 || groupId2 == -1) {
            return false;
        }
        return groupId2 != groupId1;
    }

    private void notifyCardSpacerChanged(RecyclerView.Adapter adapter, int position) {
        // The payload lets an adapter that handles payloads update just the spacer instead of
        // rebinding the whole item.
        adapter.notifyItemChanged(position, "CardSpacerPayload");
    }

    private void drawAdjacentCardBackgrounds(RecyclerView recyclerView,
            int fromPos, int toPos, int cardCornerRadius) {
        RecyclerView.Adapter adapter = recyclerView.getAdapter();
        if (!(adapter instanceof HnCardTypeCallBack)) {
            return;
        }

        HnCardTypeCallBack callBack = (HnCardTypeCallBack)adapter;

        // 对上、下相邻卡片绘制圆角
        int topPos = fromPos - toPos < 0 ? fromPos : toPos;
        // topPos and bottomPos are the smaller and larger of the two positions, so the neighbours
        // are the items just above and just below the pair. Example: fromPos 5 and toPos 3 redraw
        // positions 2 and 6.
        int bottomPos = fromPos - toPos < 0 ? toPos : fromPos;
        RecyclerView.ViewHolder topHolder = recyclerView.findViewHolderForAdapterPosition(topPos - 1);
        RecyclerView.ViewHolder bottomHolder = recyclerView.findViewHolderForAdapterPosition(bottomPos + 1);

        // The bounds checks keep each neighbour inside 0..itemCount-1. A neighbour with no
        // laid-out holder is rebound through notifyItemChanged instead of being drawn directly.
        if (topPos > 0) {
            if (topHolder != null) {
                HnCardEffectUtils.drawCardBackground(topHolder.itemView,
                        callBack, topPos - 1, cardCornerRadius);
            } else {
                adapter.notifyItemChanged(topPos - 1);
            }
        }
        if (bottomPos < recyclerView.getAdapter().getItemCount() - 1) {
            if (bottomHolder != null) {
                HnCardEffectUtils.drawCardBackground(bottomHolder.itemView,
                        callBack, bottomPos + 1, cardCornerRadius);
            } else {
                adapter.notifyItemChanged(bottomPos + 1);
            }
        }
    }

    /**
     * 获取卡片拖拽复位动画。
     *
     * @param recyclerView 卡片所在的RecyclerView
     * @param holder       当前卡片ViewHolder
     * @return AnimatorSet卡片复位动画
     */
    @Override
    public Animator getPlayTogetherRecoverAnimator(RecyclerView recyclerView,
                                                      RecyclerView.ViewHolder holder) {
        HnLogger.info(TAG2, "getPlayTogetherAnimator start");
        RecyclerView.Adapter adapter = recyclerView.getAdapter();
        if (holder != null && holder.itemView != null
                && adapter instanceof HnCardTypeCallBack) {
            // The card type comes from the holder's current adapter position. A view without an
            // HnCardDrawable background gets the ordinary recover animation instead.
            int cardType = ((HnCardTypeCallBack)adapter).getCardType(holder.getAdapterPosition());
            Drawable drawable = holder.itemView.getBackground();
            if (drawable instanceof HnCardDrawable) {
                return HnCardAnimUtils.getNormalRecoverAnim(holder.itemView, cardType);
            }
        }
        return super.getPlayTogetherRecoverAnimator(recyclerView, holder);
    }

    /**
     * Card复位动画插值器。
     *
     * @param recyclerView 当前RecyclerView
     * @return Interpolator复位动画插值器
     */
    @Override
    public Interpolator getRecoverAnimatorInterpolator(RecyclerView recyclerView) {
        return AnimationUtils.loadInterpolator(
                recyclerView.getContext(), R.anim.hwrecyclerview_cubic_bezier_interpolator_type_0_100);
    }

    @Override
    public AnimatorSet getSelectAnim(RecyclerView.ViewHolder holder) {
        if (holder != null && holder.itemView != null) {
            return HnCardAnimUtils.getNormalSelectAnim(holder.itemView);
        }
        return null;
    }

    /**
     * 卡片拖动到新的位置后的回调，用于请求重新绘制。
     *
     * @param recyclerView 卡片所在的RecyclerView
     * @param viewHolder 当前选中的卡片Holder
     * @param fromPos 拖动原始位置
     * @param target 当前选中的目标卡片Holder
     * @param toPos 拖动目标位置
     * @param x 卡片位置x
     * @param y 卡片位置y
     */
    @Override
    public void onMoved(RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder, int fromPos,
            RecyclerView.ViewHolder target, int toPos, int x, int y) {
        super.onMoved(recyclerView, viewHolder, fromPos, target, toPos, x, y);
        RecyclerView.Adapter adapter = recyclerView.getAdapter();

        // The background and spacer work needs the card adapter's group ids and the HwRecyclerView
        // corner value. Without either, only the base move handling runs.
        if (adapter == null || !(adapter instanceof HnAbsCardAdapter) ||
                !(recyclerView instanceof HwRecyclerView)) {
            HnLogger.warning(TAG2, "Invalid adapter or recyclerView");
            return;
        }

        HnAbsCardAdapter cardAdapter = (HnAbsCardAdapter)adapter;
        HwRecyclerView hwRecyclerView = (HwRecyclerView)recyclerView;
        int cornerRadius = hwRecyclerView.getCardDrawableId();

        // The target's background is drawn as if the target sits at fromPos.
        HnCardEffectUtils.drawCardBackground(target.itemView, cardAdapter,
                fromPos, cornerRadius);

        // 卡片不同组情况下，spacer绘制
        int fromGroupId = cardAdapter.getCardGroupId(fromPos);
        int toGroupId = cardAdapter.getCardGroupId(toPos);
        // The spacer item is the one just above the smaller of the two positions. Example: fromPos
        // 4 with toPos 2, or fromPos 2 with toPos 4, both give 1. A move that involves position 0
        // gives -1 and skips the check.
        int itemSpacerPosition = fromPos < toPos ? fromPos - 1 : toPos - 1;
        if (itemSpacerPosition >= 0) {
            int downGroupId = cardAdapter.getCardGroupId(itemSpacerPosition);

            boolean isDownDiffOld = isDifferentGroup(downGroupId, fromGroupId);
            boolean isDownDiffNew = isDifferentGroup(downGroupId, toGroupId);
            // The spacer is rebound only when the answer to "does it border a different group?"
            // changes between the from group and the to group.
            if (isDownDiffOld != isDownDiffNew) {
                notifyCardSpacerChanged(adapter, itemSpacerPosition);
            }
        }
        // 对上、下相邻卡片绘制圆角
        drawAdjacentCardBackgrounds(recyclerView, fromPos, toPos, cornerRadius);
    }
}
