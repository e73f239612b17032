// Stand-in for the maker's UI-kit recycler view (com.hihonor.uikit.hwrecyclerview.widget.HwRecyclerView): a
// RecyclerView with the card options the card adapters read.
package com.hihonor.uikit.hwrecyclerview.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

public class HwRecyclerView extends RecyclerView {
    private boolean mSimpleCardEffectEnable;
    private int mCardDrawableId;

    public HwRecyclerView(Context context) {
        super(context);
    }

    public HwRecyclerView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public HwRecyclerView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public boolean isSimpleCardEffectEnable() {
        return mSimpleCardEffectEnable;
    }

    /** Drawable resource filling the cards, 0 for the plain card color. */
    public int getCardDrawableId() {
        return mCardDrawableId;
    }

    public void setItemViewBlur(View itemView) {
        // Background blur behind cards is not available; cards keep their solid color.
    }

    /** Highest elevation among the children other than the given one. */
    public float findMaxElevation(View exclude) {
        float max = 0f;
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            if (child != exclude && child.getElevation() > max) {
                max = child.getElevation();
            }
        }
        return max;
    }
}
