package collection;

import androidx.collection.SimpleArrayMap;

/**
 * The library's simple array map with the getOrDefault lookup that later library versions added.
 */
public class SimpleMap<K, V> extends SimpleArrayMap<K, V> {
    public V getOrDefault(Object key, V defaultValue) {
        // indexOfKey is negative for an absent key, so a key stored with a null value returns
        // null, not the default.
        int index = indexOfKey(key);
        return index >= 0 ? valueAt(index) : defaultValue;
    }
}
