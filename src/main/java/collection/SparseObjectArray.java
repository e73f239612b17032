/*
 * Maps int keys to objects in two parallel arrays kept sorted by key over [0, count), so each
 * lookup is a binary search. remove only marks a slot with the DELETED sentinel and sets garbage.
 * size() runs gc() first, which squeezes the marked slots out, so until then count still includes
 * marked slots.
 */
package collection;

import java.util.Arrays;

/**
 * Objects by int key, keys kept sorted. Removal marks the slot DELETED and sets garbage; gc()
 * compacts the arrays.
 */
public final class SparseObjectArray {
    private static final Object DELETED = new Object();

    public boolean garbage;

    public int[] keys = new int[10];

    public Object[] values = new Object[10];

    public int count;

    public int size() {
        if (garbage) {
            gc();
        }
        return count;
    }

    public void put(int key, Object value) {
        int index = Arrays.binarySearch(keys, 0, count, key);
        // A key whose slot is still marked DELETED is found here too, and its slot is reused.
        if (index >= 0) {
            values[index] = value;
            return;
        }
        // A miss returns -(insertion point) - 1, so ~index is where the key goes to keep the keys
        // sorted.
        index = ~index;
        if (count >= keys.length) {
            // Full arrays double in size: 10 slots grow to 20.
            keys = Arrays.copyOf(keys, count * 2);
            values = Arrays.copyOf(values, count * 2);
        }
        System.arraycopy(keys, index, keys, index + 1, count - index);
        System.arraycopy(values, index, values, index + 1, count - index);
        keys[index] = key;
        values[index] = value;
        count++;
    }

    public void remove(int key) {
        int index = Arrays.binarySearch(keys, 0, count, key);
        if (index >= 0 && values[index] != DELETED) {
            values[index] = DELETED;
            garbage = true;
        }
    }

    public void gc() {
        int kept = 0;
        for (int i = 0; i < count; i++) {
            if (values[i] != DELETED) {
                keys[kept] = keys[i];
                values[kept] = values[i];
                kept++;
            }
        }
        for (int i = kept; i < count; i++) {
            values[i] = null;
        }
        count = kept;
        garbage = false;
    }
}
