package res;

import android.util.SparseArray;
import android.util.TypedValue;

import java.util.WeakHashMap;

/**
 * Color state lists inflated by LogUtil.getColorStateList, per resources and theme, by id.
 */
public final class ColorStateListCache {
    public static final Object lock = new Object();

    /**
     * Weak keys let a key's lists go once it is unreachable; WeakHashMap is unsynchronized, and
     * lock is there to guard it.
     */
    public static final WeakHashMap<ColorStateListKey, SparseArray<CacheEntry>> cache = new WeakHashMap<>(0);

    public static final ThreadLocal<TypedValue> typedValue = new ThreadLocal<>();

    private ColorStateListCache() {
    }
}
