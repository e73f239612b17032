/*
 * Variant of the card drag callback that settles in 200 ms instead of 250 ms. When the adapter
 * reports card types and the view's background is a card drawable, it uses the single-group
 * recover animation.
 */
package com.hihonor.uikit.hwrecyclerview.card.touchhelper;

import android.animation.Animator;
import android.graphics.drawable.Drawable;

import androidx.recyclerview.widget.RecyclerView;

import com.hihonor.uikit.hnlogger.widget.HnLogger;
import com.hihonor.uikit.hwrecyclerview.card.HnCardTypeCallBack;
import com.hihonor.uikit.hwrecyclerview.card.drawable.HnCardDrawable;
import com.hihonor.uikit.hwrecyclerview.card.utils.HnCardAnimUtils;

/**
 * 单卡片group上下拖拽自定义类。
 */
public abstract class HnSingleCardGroupTouchCallback extends HnCardItemTouchCallback {
    private static final String TAG3 = "HnSingleCardItemTouchCallback";
    @Override
    public long getAnimationDuration(RecyclerView recyclerView, int animationType, float animateDx,
            float animateDy) {
        return 200L;
    }

    @Override
    public Animator getPlayTogetherRecoverAnimator(RecyclerView recyclerView,
            RecyclerView.ViewHolder holder) {
        HnLogger.info(TAG3, "getPlayTogetherAnimator start");
        RecyclerView.Adapter adapter = recyclerView.getAdapter();
        if (holder != null && holder.itemView != null
                && adapter instanceof HnCardTypeCallBack) {
            Drawable drawable = holder.itemView.getBackground();
            if (drawable instanceof HnCardDrawable) {
                return HnCardAnimUtils.getSingleCardGroupRecoverAnim(holder.itemView);
            }
        }
        // When these checks fail, the same checks in the card callback fail too, so the ordinary
        // recover animation is used.
        return super.getPlayTogetherRecoverAnimator(recyclerView, holder);
    }
}
