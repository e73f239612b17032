package com.hihonor.uikit.hwrecyclerview.card;

import androidx.recyclerview.widget.RecyclerView;

/**
 * 获取已关联到底层的HwRecyclerView的适配器。
 */
public interface HnWrapperAdapterCallBack {
    /**
     * 获取已连接到recyclerview的适配器。
     *
     * @return 适配器
     */
    RecyclerView.Adapter getAdapter();
}
