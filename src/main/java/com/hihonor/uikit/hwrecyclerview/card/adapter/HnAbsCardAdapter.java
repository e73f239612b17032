/*
 * Base adapter that gives each item a card background on a HwRecyclerView, grouping neighbours by
 * the group id that subclasses return. Binding picks a card type and draws it through
 * HnCardEffectUtils. The type is either a fixed value when the view's simple card mode is on, or
 * one derived from how the item's group id compares with its neighbours. The attached
 * HwRecyclerView is kept in a field that is set on attach and cleared on detach, and binding and
 * moving do nothing while it is null. Moves animate through HnCardItemAnimator and renotify the
 * neighbouring items so their card types can be redrawn.
 */
package com.hihonor.uikit.hwrecyclerview.card.adapter;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.hihonor.uikit.hncurvatureround.widget.HnCurvatureRoundUtils;
import com.hihonor.uikit.hnlogger.widget.HnLogger;
import com.hihonor.uikit.hwrecyclerview.R;
import com.hihonor.uikit.hwrecyclerview.card.HnCardTypeCallBack;
import com.hihonor.uikit.hwrecyclerview.card.drawable.HnCardDrawable;
import com.hihonor.uikit.hwrecyclerview.card.touchhelper.HnCardItemAnimator;
import com.hihonor.uikit.hwrecyclerview.card.utils.HnCardEffectUtils;
import com.hihonor.uikit.hwrecyclerview.widget.HwRecyclerView;

import java.util.List;

public abstract class HnAbsCardAdapter<VH extends RecyclerView.ViewHolder> extends RecyclerView.Adapter<VH>
        implements HnCardTypeCallBack {
    public static final String CARD_SPACER_PAYLOAD = "CardSpacerPayload";
    private static final String TAG = "HnAbsCardAdapter";
    private static final float ELEVATION_OFFSET = 0.01f;
    /**
     * Set only when attached to a HwRecyclerView; any other RecyclerView leaves it null, which
     * turns off card drawing and moving.
     */
    private HwRecyclerView recyclerView;

    @Override
    public void onBindViewHolder(VH holder, int position) {
        if (!isCardEffectEnable()) {
            HnLogger.info(TAG, "Card effect is disable.");
            return;
        }
        if (recyclerView == null) {
            HnLogger.error(TAG, "Failed to obtain HwRecyclerView.");
            return;
        }
        View itemView = holder.itemView;
        if (itemView != null) {
            HnCurvatureRoundUtils.setG2Enable(itemView, true);
            int cardType;
            // Simple card mode skips the neighbour analysis and uses type 2 for every item.
            if (recyclerView.isSimpleCardEffectEnable()) {
                cardType = 2;
            } else {
                cardType = getCardType(position);
            }
            HnCardEffectUtils.drawCardBackground(holder.itemView, cardType, this, position,
                    recyclerView.getCardDrawableId());
            // Blur is applied only when the background left on the view is an HnCardDrawable.
            if (itemView.getBackground() instanceof HnCardDrawable) {
                recyclerView.setItemViewBlur(itemView);
            }
        }
    }

    @Override
    public void onBindViewHolder(VH holder, int position, List<Object> payloads) {
        // 如果有效负载中包含卡片间隔项时直接返回
        if (!payloads.isEmpty() && CARD_SPACER_PAYLOAD.equals(payloads.get(0))) {
            HnLogger.info(TAG, "Card spacer payload.");
            return;
        }
        super.onBindViewHolder(holder, position, payloads);
    }

    /**
     * 计算卡片item的类型
     *
     * @param position item所在的位置
     * @return item卡片类型
     */
    private int computeCardType(int position) {
        // An item with NO_ID belongs to no group and gets type 4 whatever its neighbours are.
        if (getGroupId(position) == RecyclerView.NO_ID) {
            return 4;
        }
        int count = getItemCount();
        int preIndex = position - 1;
        int nextIndex = position + 1;
        // The result depends on whether the previous and next items share this group id. Example
        // with ids A, A, A, B: position 0 has no previous item and a matching next one, giving 1;
        // position 1 matches both sides, giving 2; position 2 matches only the previous one,
        // giving 3; position 3 is last with a differing previous item, giving 0.
        if (preIndex < 0) {
            if (nextIndex < count) {
                return getGroupId(position) == getGroupId(nextIndex)
                        ? 1 : 0;
            } else {
                return 0;
            }
        } else {
            if (nextIndex >= count) {
                return getGroupId(preIndex) == getGroupId(position)
                        ? 3 : 0;
            }

            if (getGroupId(preIndex) == getGroupId(position)) {
                return getGroupId(position) == getGroupId(nextIndex)
                        ? 2 : 3;
            } else {
                return getGroupId(position) == getGroupId(nextIndex)
                        ? 1 : 0;
            }
        }
    }

    /**
     * Adjacent items with equal ids form one card; an item returning RecyclerView.NO_ID stands
     * outside any card.
     */
    public abstract int getGroupId(int position);

    /**
     * Final public access to the subclass's group id.
     */
    public final int getCardGroupId(int position) {
        return getGroupId(position);
    }

    @Override
    public boolean isCardEffectEnable() {
        return true;
    }

    @Override
    public int getCardType(int position) {
        return computeCardType(position);
    }

    @Override
    public int getDividerPaddingStart(int position) {
        return -1;
    }

    @Override
    public int getDividerPaddingEnd(int position) {
        return -1;
    }

    @Override
    public boolean isNeedSetInterfaceColor() {
        return true;
    }

    @Override
    public int getCardPaddingStart(int position) {
        return -1;
    }

    @Override
    public int getCardPaddingEnd(int position) {
        return -1;
    }

    @Override
    public int getInsetStartOffset() {
        return 0;
    }

    @Override
    public int getInsetEndOffset() {
        return 0;
    }

    @Override
    public boolean isApplyCardEffectByDecoration() {
        return false;
    }

    /**
     * 在RecyclerView中移动item
     *
     * @param fromPosition 移动项的位置
     * @param toPosition 目标位置
     */
    public void moveCardItem(int fromPosition, int toPosition) {
        if (recyclerView == null) {
            HnLogger.warning(TAG, "Recyclerview is null");
            return;
        }
        RecyclerView.ItemAnimator itemAnimator = recyclerView.getItemAnimator();
        if (!(itemAnimator instanceof HnCardItemAnimator)) {
            HnLogger.warning(TAG, "The itemAnimator is not HnCardItemAnimator");
            return;
        }
        ((HnCardItemAnimator) itemAnimator).setChangeDuration(fromPosition, toPosition);
        // The item is lifted only when fromPosition currently has a bound view holder.
        RecyclerView.ViewHolder holderSelected = recyclerView.findViewHolderForAdapterPosition(fromPosition);
        if (holderSelected != null) {
            View viewSelected = holderSelected.itemView;
            // The previous elevation is stored in a view tag, then the view is raised
            // ELEVATION_OFFSET above the value findMaxElevation returns.
            viewSelected.setTag(R.id.card_effect_item_previous_elevation, viewSelected.getElevation());
            viewSelected.setElevation(recyclerView.findMaxElevation(viewSelected) + ELEVATION_OFFSET);
        }
        // 交换两个排列次序
        for (int loop = 0; loop < Math.abs(fromPosition - toPosition); loop++) {
            notifyItemMoved(fromPosition + (fromPosition < toPosition ? loop : -loop), fromPosition +
                    (fromPosition < toPosition ? loop + 1 : -(loop + 1)));
        }
        // The item just outside each end of the moved range, and every item inside it, are
        // renotified because their neighbours, and so their card types, may have changed. Example:
        // a move from 2 to 5 changes 1, 6 and the range 2 to 5.
        notifyItemChanged(Math.min(fromPosition, toPosition) - 1);
        notifyItemChanged(Math.max(fromPosition, toPosition) + 1);
        notifyItemRangeChanged(Math.min(fromPosition, toPosition), Math.abs(fromPosition - toPosition) + 1);
    }

    @Override
    public void onAttachedToRecyclerView(RecyclerView recyclerView) {
        if (recyclerView instanceof HwRecyclerView) {
            this.recyclerView = (HwRecyclerView) recyclerView;
        } else {
            HnLogger.error(TAG, "The attached recyclerview is not HwRecyclerView, recyclerview = " + recyclerView);
        }
        super.onAttachedToRecyclerView(recyclerView);
    }

    @Override
    public void onDetachedFromRecyclerView(RecyclerView recyclerView) {
        // The field is cleared only if it holds this same view, so detaching from a different view
        // keeps the current one.
        if (this.recyclerView == recyclerView) {
            this.recyclerView = null;
        }
        super.onDetachedFromRecyclerView(recyclerView);
    }
}
