package model;

import cache.BoundedCache;

/**
 * One shared holder whose cache is bounded at 20 entries.
 */
public final class CacheHolder {
    public static final CacheHolder instance = new CacheHolder();
    public final BoundedCache cache = new BoundedCache(20);

    public CacheHolder() {}
}
