package com.hihonor.uikit.hwrecyclerview.card.decoration;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Rect;
import android.view.View;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.hihonor.uikit.hnlogger.widget.HnLogger;
import com.hihonor.uikit.hwrecyclerview.R;
import com.hihonor.uikit.hwrecyclerview.card.HnCardTypeCallBack;

/**
 * Adds a bottom spacer below card items whose type is 0 or 3, unless the next item has type 4.
 */
public final class HnCardSpacerDecoration extends RecyclerView.ItemDecoration {
    private static final String LOG_TAG = "HnCardSpacerDecoration";
    /**
     * Stays 0 when no usable context or resources are given, which adds no spacing.
     */
    private int spacerHeight = 0;

    /**
     * Constructor of HnCardSpacerDecoration.
     *
     * @param context Context of application.
     */
    public HnCardSpacerDecoration(Context context) {
        if (context == null) {
            return;
        }
        Resources resources = context.getResources();
        if (resources == null) {
            return;
        }
        // The dimension is truncated to whole pixels, so 12.7px becomes 12.
        this.spacerHeight =
            (int) resources.getDimension(R.dimen.magic_dimens_listcard_middle);
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        super.getItemOffsets(outRect, view, parent, state);
        int itemPosition = parent.getChildAdapterPosition(view);
        RecyclerView.Adapter<?> adapter = parent.getAdapter();
        // A negative position means the view has no adapter position, for example while it is
        // being removed.
        if (itemPosition < 0 || !(adapter instanceof HnCardTypeCallBack)) {
            HnLogger.error(LOG_TAG, "Adapter is not instanceof HnCardTypeCallBack, position = "
                + itemPosition);
            return;
        }
        int cardType = ((HnCardTypeCallBack) adapter).getCardType(itemPosition);
        if (cardType != 0
            && cardType != 3) {
            // only card types 0 and 3 need to set offset.
            return;
        }
        RecyclerView.LayoutManager itemLayoutManager = parent.getLayoutManager();
        // In a grid the last item still gets a spacer; elsewhere it gets none.
        if (itemPosition >= adapter.getItemCount() - 1 && !(itemLayoutManager instanceof GridLayoutManager)) {
            // The last item in a non-grid layout does not need to set offset.
            return;
        }
        // Position + 1 is only reached when a later item exists or the layout is a grid.
        if (((HnCardTypeCallBack) adapter).getCardType(itemPosition + 1) == 4) {
            // The next item's card type 4 leaves the offset untouched.
            return;
        }
        if (Boolean.TRUE.equals(view.getTag(R.id.magic_card_view_delete_item))) {
            // If the item is deleting, there is no spacer to add.
            HnLogger.info(LOG_TAG, "Get offset of delete view " + view);
            outRect.bottom = 0;
            // The delete tag is cleared after one use, so the next layout pass gives the normal
            // spacer again.
            view.setTag(R.id.magic_card_view_delete_item, null);
        } else if (view.getTag(R.id.update_item_card_type) != null) {
            // If the card type of the item is being updated, there is no spacer to add.
            outRect.bottom = 0;
        } else {
            outRect.bottom = this.spacerHeight;
        }
    }

    /**
     * Setter method of spacerHeight.
     *
     * @param spacerHeight Height of spacer in card.
     */
    public void setSpacerHeight(int spacerHeight) {
        // Takes effect from the next offset pass; existing offsets stay until layout runs again.
        this.spacerHeight = spacerHeight;
    }
}
