/*
 * Lifts a dragged card above the other cards and moves it with the finger, then puts it back when
 * the drag ends. While the drag is active, onDraw saves the view's own elevation in a view tag and
 * sets the elevation to one more than the highest sibling. clearView reads that tag, restores the
 * elevation, removes the tag and zeroes the translation. The tag is the only state the two calls
 * share, so clearView must run after a drag before the next drag can save a fresh value.
 */
package com.hihonor.uikit.hwrecyclerview.card.touchhelper;

import android.graphics.Canvas;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.hihonor.uikit.hwrecyclerview.R;

import androidx.core.view.ViewCompat;

/**
 * {@link HnItemTouchHelper}的默认UI效果类，用于弹出效果配置。
 */
class ElevatedItemTouchUIUtil implements HnItemTouchUIUtil {
    /**
     * Shared instance that has no fields; all per-view state lives in view tags.
     */
    static final HnItemTouchUIUtil instance = new ElevatedItemTouchUIUtil();

    public ElevatedItemTouchUIUtil() {

    }


    /**
     * Returns the highest elevation among the RecyclerView's attached children, skipping the
     * dragged view, or 0 when there is no other child.
     */
    private static float getMaxElevation(RecyclerView recyclerView, View itemView) {
        final int childCount = recyclerView.getChildCount();
        float max = 0;
        for (int i = 0; i < childCount; i++) {
            final View child = recyclerView.getChildAt(i);
            if (child == itemView) {
                continue;
            }
            final float elevation = ViewCompat.getElevation(child);
            if (elevation > max) {
                max = elevation;
            }
        }
        return max;
    }

    /**
     * 恢复卡片原有的高度并清除位移。
     *
     * @param view 需要复位的卡片视图
     */
    @Override
    public void clearView(View view) {
        final Object tag = view.getTag(R.id.item_touch_helper_previous_elevation);
        if (tag instanceof Float) {
            float previousElevation = (Float) tag;
            ViewCompat.setElevation(view, previousElevation);
        }
        view.setTag(R.id.item_touch_helper_previous_elevation, null);
        view.setTranslationX(0);
        view.setTranslationY(0);
    }

    @Override
    public void onDraw(Canvas c, RecyclerView recyclerView, View view, float dX, float dY,
                       int actionState, boolean isCurrentlyActive) {
        // The tag check limits the lift to the first active frame. Later frames only translate the
        // view, so the saved value stays the elevation from before the drag. Example: siblings at
        // 2 and 6 give a dragged elevation of 7.
        if (isCurrentlyActive && view.getTag(R.id.item_touch_helper_previous_elevation) == null) {
            Float originalElevation = ViewCompat.getElevation(view);
            float newElevation = 1f + getMaxElevation(recyclerView, view);
            ViewCompat.setElevation(view, newElevation);
            view.setTag(R.id.item_touch_helper_previous_elevation, originalElevation);
        }
        view.setTranslationX(dX);
        view.setTranslationY(dY);
    }

    @Override
    public void onDrawOver(Canvas c, RecyclerView recyclerView, View view, float dX, float dY,
                           int actionState, boolean isCurrentlyActive) {

    }

    @Override
    public void onSelected(View view) {

    }
}
