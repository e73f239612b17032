/*
 * Process-wide holder of one LRU cache limited to 20 entries under the default size of one per
 * entry.
 */
package model;

import androidx.collection.LruCache;

public final class CacheHolder {
    public static final CacheHolder instance = new CacheHolder();
    public final LruCache cache = new LruCache(20);

    public CacheHolder() {}
}
