/*
 * Adds a fixed gap below the last item of a RecyclerView, so the list ends with extra bottom
 * space. Every other item keeps the offsets set by the base class.
 */
package com.hihonor.uikit.hwrecyclerview.card.decoration;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Rect;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.hihonor.uikit.hwrecyclerview.R;

/**
 * Custom bottom margin decoration of RecyclerView
 */
public final class HnListBottomDecoration extends RecyclerView.ItemDecoration {
    private int bottomHeight = 0;

    /**
     * Constructor of HnListBottomDecoration
     *
     * @param context Context of application.
     */
    public HnListBottomDecoration(Context context) {
        // With a null context or null resources, bottomHeight stays 0 and no gap is added.
        if (context == null) {
            return;
        }
        Resources resources = context.getResources();
        if (resources == null) {
            return;
        }
        // getDimension returns pixels as a float and the cast drops the fraction, so 24.5 becomes
        // 24.
        bottomHeight =
            (int) resources.getDimension(R.dimen.magic_dimens_default_bottom_fixed);
    }

    /**
     * Constructor of HnListBottomDecoration
     *
     * @param height Height of decorator
     */
    public HnListBottomDecoration(int height) {
        this.bottomHeight = height;
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        super.getItemOffsets(outRect, view, parent, state);
        int itemPosition = parent.getChildAdapterPosition(view);
        RecyclerView.Adapter<?> adapter = parent.getAdapter();
        // Only position itemCount - 1 matches. With 5 items that is position 4, so only that item
        // gets the gap. A null adapter adds nothing.
        if (adapter != null && itemPosition == adapter.getItemCount() - 1) {
            outRect.bottom = this.bottomHeight;
        }
    }
}
