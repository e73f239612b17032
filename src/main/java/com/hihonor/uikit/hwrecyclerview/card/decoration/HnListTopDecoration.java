/*
 * Adds a gap above the first item of a RecyclerView. The size comes from a dimension resource or
 * is given directly in pixels, and all other items keep the base offsets.
 */
package com.hihonor.uikit.hwrecyclerview.card.decoration;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Rect;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.hihonor.uikit.hwrecyclerview.R;

/**
 * Custom top margin decoration of RecyclerView
 */
public final class HnListTopDecoration extends RecyclerView.ItemDecoration {
    private int topHeight = 0;

    /**
     * Constructor of HnListTopDecoration
     *
     * @param context Context of application.
     */
    public HnListTopDecoration(Context context) {
        // Without a context or resources, topHeight stays 0, so the first item gets no extra
        // space.
        if (context == null) {
            return;
        }
        Resources resources = context.getResources();
        if (resources == null) {
            return;
        }
        topHeight =
            (int) resources.getDimension(R.dimen.magic_dimens_element_vertical_middle_2);
    }

    /**
     * Constructor of HnListTopDecoration
     *
     * @param height Height of decorator
     */
    public HnListTopDecoration(int height) {
        this.topHeight = height;
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        super.getItemOffsets(outRect, view, parent, state);
        int itemPosition = parent.getChildAdapterPosition(view);
        // Only adapter position 0 matches. A view with no adapter position reports -1 and is
        // skipped, and the adapter itself is never consulted.
        if (itemPosition == 0) {
            outRect.top = this.topHeight;
        }
    }
}
