/*
 * Item animator for card drag moves. It uses one interpolator for both change and move animations,
 * turns off the alpha fade on change, and lets callers scale the change duration by how far a card
 * travelled. Change start and end are reported to the registered listeners only for holders whose
 * view carries the previous-elevation Float tag. When the change finishes, the elevation is
 * restored from that tag and the tag is cleared.
 */
package com.hihonor.uikit.hwrecyclerview.card.touchhelper;

import android.content.Context;
import android.view.View;
import android.view.animation.AnimationUtils;
import android.view.animation.Interpolator;

import androidx.recyclerview.widget.RecyclerView;

import com.hihonor.uikit.hwrecyclerview.R;
import com.hihonor.uikit.hwrecyclerview.widget.HwDefaultItemAnimator;

import java.util.ArrayList;
import java.util.List;

/**
 * 类HnCardItemAnimator 卡片拖拽动画类。
 */
public class HnCardItemAnimator extends HwDefaultItemAnimator {
    private static final String TAG = "HnCardItemAnimator";

    private static final int DEFAULT_CHANGE_DURATION = 105;
    private static final int DURATION_PER_STEP = 22;

    private Context context;
    private Interpolator interpolator;
    /**
     * Starts at the default value, and each setChangeDuration call replaces it; getChangeDuration
     * returns it.
     */
    private int changeDuration = 105;
    /**
     * Listeners are called in the order they were added. A listener added twice is called twice,
     * and null entries are skipped when notifying.
     */
    private List<HnCardItemMoveListener> listeners;

    /**
     * 构造函数
     *
     * @param context Recyclerview上下文
     */
    public HnCardItemAnimator(Context context) {
        this.context = context;
        this.interpolator = AnimationUtils.loadInterpolator(
                context, R.anim.hwrecyclerview_cubic_bezier_interpolator_type_0_100);
        this.listeners = new ArrayList();
    }

    /**
     * Listeners run before onChangeFinished restores the elevation from the tag.
     */
    private void notifyCardMoveEnd(RecyclerView.ViewHolder holder) {
        for (HnCardItemMoveListener listener : listeners) {
            if (listener != null) {
                listener.onCardMoveEnd(holder);
            }
        }
    }

    private void notifyCardMoveStart(RecyclerView.ViewHolder holder) {
        for (HnCardItemMoveListener listener : listeners) {
            if (listener != null) {
                listener.onCardMoveStart(holder);
            }
        }
    }

    /**
     * set卡片移动的监听事件。
     *
     * @param listener {@link HnCardItemMoveListener}卡片移动的监听事件
     */
    public void addCardItemMoveListener(HnCardItemMoveListener listener) {
        listeners.add(listener);
    }

    @Override
    public Interpolator getChangeAnimatorInterpolator() {
        return interpolator;
    }

    /**
     * 获取改变动画时长
     *
     * @return 动画时长（ms）
     */
    @Override
    public long getChangeDuration() {
        return changeDuration;
    }

    @Override
    public Interpolator getMoveAnimatorInterpolator() {
        return interpolator;
    }

    /**
     * 返回替换卡片时是否需要透明度变化
     *
     * @return 是否需要。这里默认不变化。
     */
    @Override
    public boolean isNeedAlphaTransitionWhenChange() {
        return false;
    }

    @Override
    public void onChangeFinished(RecyclerView.ViewHolder item, boolean oldItem) {
        // A holder without the Float tag is ignored: no listener is called and its elevation is
        // left as it is.
        if (item != null && item.itemView != null) {
            Object key = item.itemView.getTag(R.id.card_effect_item_previous_elevation);
            if (key instanceof Float) {
                notifyCardMoveEnd(item);
                item.itemView.setElevation((Float) key);
                item.itemView.setTag(R.id.card_effect_item_previous_elevation, null);
            }
        }
    }

    @Override
    public void onChangeStarting(RecyclerView.ViewHolder item, boolean oldItem) {
        // Only tagged holders notify listeners here. The tag stays in place so that
        // onChangeFinished can restore the elevation from it.
        Object key = item.itemView.getTag(R.id.card_effect_item_previous_elevation);
        if (key instanceof Float) {
            notifyCardMoveStart(item);
        }
    }

    /**
     * 根据卡片拖拽起始位置和结束位置，设置可变化的拖拽动画时长。
     *
     * @param fromPos 拖拽开始的卡片位置
     * @param toPos 拖拽结束的卡片位置
     */
    public void setChangeDuration(int fromPos, int toPos) {
        // Each position past the first adds 22 ms to the 105 ms base. Example: fromPos 2 and toPos
        // 5 give 105 + (3 - 1) * 22 = 149 ms, and adjacent positions give 105 ms.
        this.changeDuration = DEFAULT_CHANGE_DURATION + (Math.abs(toPos - fromPos) - 1) * DURATION_PER_STEP;
    }

    /**
     * 卡片移动的监听事件
     *
     */
    public interface HnCardItemMoveListener {
        /**
         * 卡片开始移动动作的回调
         *
         * @param holder 移动的卡片holder
         */
        void onCardMoveStart(RecyclerView.ViewHolder holder);

        /**
         * 完成卡片移动动作的回调
         *
         * @param holder 移动完成的卡片holder
         */
        void onCardMoveEnd(RecyclerView.ViewHolder holder);
    }
}
