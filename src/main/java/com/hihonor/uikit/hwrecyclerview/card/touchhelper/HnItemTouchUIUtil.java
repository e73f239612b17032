package com.hihonor.uikit.hwrecyclerview.card.touchhelper;

import android.graphics.Canvas;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

/**
 * {@link HnItemTouchHelper}的UI效果类接口
 *
 */
public interface HnItemTouchUIUtil {
    /**
     * 在选中卡片时回调，在此函数中完成相关UI配置。
     *
     * @param view 选中的卡片View
     */
    void onSelected(View view);

    /**
     * 拖拽卡片到其他位置后回调，在此函数中完成卡片重置配置。
     *
     * @param view 选中的卡片View
     */
    void clearView(View view);

    /**
     * 在绘制过程中回调，在此函数中完成相关UI绘制。
     *
     * @param c             Canvas
     * @param recyclerView  卡片所在的RecyclerView
     * @param view          当前选中的卡片View
     * @param dX            手指当前X位移
     * @param dY            手指当前Y位移
     * @param actionState   当前状态State
     * @param isCurrentlyActive  卡片是否还在移动
     */
    void onDraw(Canvas c, RecyclerView recyclerView, View view,
                float dX, float dY, int actionState, boolean isCurrentlyActive);

    /**
     * 在绘制过程中回调，在此函数中完成相关UI绘制。
     *
     * @param c             Canvas
     * @param recyclerView  卡片所在的RecyclerView
     * @param view          当前选中的卡片View
     * @param dX            手指当前X位移
     * @param dY            手指当前Y位移
     * @param actionState   当前状态State
     * @param isCurrentlyActive  卡片是否还在移动
     */
    void onDrawOver(Canvas c, RecyclerView recyclerView, View view,
                    float dX, float dY, int actionState, boolean isCurrentlyActive);
}
