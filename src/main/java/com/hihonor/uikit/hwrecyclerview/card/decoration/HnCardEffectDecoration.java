/*
 * Draws a card-style background behind each visible child of an HwRecyclerView whose adapter is an
 * HnCardPreferenceGroupAdapter, and does nothing for any other pairing or when the adapter turns
 * decoration effects off. For each child it finds the adapter position and asks the adapter for
 * the card type. It then hands the child, type, adapter, position and the widget's card drawable
 * id to HnCardEffectUtils.drawCardBackground, and requests blur for the child only when its
 * background ended up as an HnCardDrawable.
 */
package com.hihonor.uikit.hwrecyclerview.card.decoration;

import android.annotation.SuppressLint;
import android.graphics.Canvas;
import android.graphics.drawable.Drawable;
import android.view.View;

import androidx.preference.Preference;
import androidx.preference.PreferenceViewHolder;
import androidx.recyclerview.widget.RecyclerView;

import com.hihonor.uikit.hnlogger.widget.HnLogger;
import com.hihonor.uikit.hwrecyclerview.card.adapter.HnCardPreferenceGroupAdapter;
import com.hihonor.uikit.hwrecyclerview.card.drawable.HnCardDrawable;
import com.hihonor.uikit.hwrecyclerview.card.utils.HnCardEffectUtils;
import com.hihonor.uikit.hwrecyclerview.widget.HwRecyclerView;

/**
 * Provide card effect by HnCardPreferenceGroupAdapter. Include card background.
 *
 */

public class HnCardEffectDecoration extends RecyclerView.ItemDecoration {
    private static final String LOG_TAG = "HnCardEffectDecoration";

    @Override
    @SuppressLint("RestrictedApi")
    public void onDraw(Canvas childCanvas, RecyclerView parent, RecyclerView.State state) {
        super.onDraw(childCanvas, parent, state);
        RecyclerView.Adapter<?> adapter = parent.getAdapter();

        // Make sure adapter and widget is the correct types.
        if (!(adapter instanceof HnCardPreferenceGroupAdapter) || !(parent instanceof HwRecyclerView)) {
            HnLogger.error(LOG_TAG, "Out of use HwRecyclerview or HnCardPreferenceGroupAdapter.");
            return;
        }
        HnCardPreferenceGroupAdapter hnCardAdapter = (HnCardPreferenceGroupAdapter) adapter;
        // When this returns false, the whole pass is skipped, so no child is touched during this
        // draw.
        if (!hnCardAdapter.isApplyCardEffectByDecoration()) {
            HnLogger.warning(LOG_TAG, "Not allow to apply card effect by decoration.");
            return;
        }
        int childCount = parent.getChildCount();
        // Only the children currently attached to the RecyclerView are visited on each draw pass.
        for (int i = 0; i < childCount; i++) {
            View child = parent.getChildAt(i);
            if (child == null) {
                continue;
            }
            int pos = parent.getChildAdapterPosition(child);
            // The holder is found again by position; a holder that is not a PreferenceViewHolder
            // skips the divider step but still gets a background below.
            RecyclerView.ViewHolder recycle = parent.findViewHolderForAdapterPosition(pos);
            if (recycle instanceof PreferenceViewHolder) {
                PreferenceViewHolder holder = (PreferenceViewHolder) recycle;
                // The dividers above and below are switched off on every pass before the card
                // background is applied to this child.
                holder.setDividerAllowedAbove(false);
                holder.setDividerAllowedBelow(false);
            }
            Preference preference = hnCardAdapter.getItem(pos);
            // -1 is the card type passed on when the preference or its parent is null, so such
            // items are still drawn, only without a type from the adapter.
            int cardType = -1;
            if (preference != null && preference.getParent() != null) {
                cardType = hnCardAdapter.getCardType(pos);
            } else {
                HnLogger.warning(LOG_TAG, "preference or its parent is null.");
            }
            HnCardEffectUtils.drawCardBackground(child, cardType, hnCardAdapter, pos,
                ((HwRecyclerView) parent).getCardDrawableId());
            // The background is read back after drawCardBackground, so blur is requested only when
            // that call left an HnCardDrawable on the child.
            Drawable childBg = child.getBackground();
            if (childBg instanceof HnCardDrawable) {
                ((HwRecyclerView) parent).setItemViewBlur(child);
            }
        }
    }
}
