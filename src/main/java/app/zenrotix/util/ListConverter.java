package app.zenrotix.util;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;

import common.types.Logger;

/**
 * 序列转列表
 */
public abstract class ListConverter {
    /**
     * 依次收集序列中的元素
     *
     * @param keys 元素序列
     * @return 空序列返回共享的空列表，单个元素返回单元素列表，其余返回收集到的列表
     */
    public static final List toList(kotlin.sequences.Sequence keys) {
        // The whole sequence is drained eagerly before the size is inspected.
        ArrayList<Object> destination = new ArrayList<Object>();
        List list = destination;
        Iterator iterator = keys.iterator();
        while (iterator.hasNext()) {
            destination.add(iterator.next());
        }

        // Only results with two or more elements are the mutable ArrayList. The single-element
        // list is immutable, and an empty result is the shared empty list.
        int size = list.size();
        if (size != 0) {
            if (size == 1) {
                list = Collections.singletonList(list.get(0));
                Logger.checkNotNullValue(list, "singletonList(element)");
            }
        } else {
            list = kotlin.collections.CollectionsKt.emptyList();
        }
        return list;
    }

}
