// Stand-in for the maker's UI-kit drag helper (com.hihonor.uikit.hwrecyclerview.card.touchhelper): the androidx
// ItemTouchHelper whose Callback adds a recover animation on drop, a recover interpolator and a drop-target
// threshold, and lifts the dragged card through ElevatedItemTouchUIUtil.
package com.hihonor.uikit.hwrecyclerview.card.touchhelper;

import android.animation.Animator;
import android.graphics.Canvas;
import android.view.animation.Interpolator;

import androidx.recyclerview.widget.ItemTouchHelper;
import androidx.recyclerview.widget.RecyclerView;

public class HnItemTouchHelper extends ItemTouchHelper {
    public HnItemTouchHelper(Callback callback) {
        super(callback);
    }

    public abstract static class Callback extends ItemTouchHelper.Callback {
        private static final float DEFAULT_DROP_TARGET_THRESHOLD = 0.5f;

        public Animator getPlayTogetherRecoverAnimator(RecyclerView recyclerView, RecyclerView.ViewHolder holder) {
            return null;
        }

        public Interpolator getRecoverAnimatorInterpolator(RecyclerView recyclerView) {
            return null;
        }

        public float getChooseDropTargetThreshold() {
            return DEFAULT_DROP_TARGET_THRESHOLD;
        }

        @Override
        public float getMoveThreshold(RecyclerView.ViewHolder viewHolder) {
            return getChooseDropTargetThreshold();
        }

        @Override
        public void onChildDraw(Canvas c, RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder, float dX,
                float dY, int actionState, boolean isCurrentlyActive) {
            ElevatedItemTouchUIUtil.instance.onDraw(c, recyclerView, viewHolder.itemView, dX, dY, actionState,
                    isCurrentlyActive);
        }

        @Override
        public void onChildDrawOver(Canvas c, RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder,
                float dX, float dY, int actionState, boolean isCurrentlyActive) {
            ElevatedItemTouchUIUtil.instance.onDrawOver(c, recyclerView, viewHolder.itemView, dX, dY, actionState,
                    isCurrentlyActive);
        }

        @Override
        public void onSelectedChanged(RecyclerView.ViewHolder viewHolder, int actionState) {
            if (viewHolder != null) {
                ElevatedItemTouchUIUtil.instance.onSelected(viewHolder.itemView);
            }
        }

        @Override
        public void clearView(RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder) {
            ElevatedItemTouchUIUtil.instance.clearView(viewHolder.itemView);
            Animator recover = getPlayTogetherRecoverAnimator(recyclerView, viewHolder);
            if (recover != null) {
                Interpolator interpolator = getRecoverAnimatorInterpolator(recyclerView);
                if (interpolator != null) {
                    recover.setInterpolator(interpolator);
                }
                recover.start();
            }
        }
    }
}
