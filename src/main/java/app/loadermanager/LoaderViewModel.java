/*
 * Keeps the integer-keyed loaders map inside a ViewModel, so it lives in the owner's view-model
 * store and is shared by every manager using that store. onCleared is called when the store is
 * cleared.
 */
package app.loadermanager;

import androidx.activity.OutlinedHelpers;
import androidx.lifecycle.ViewModel;
import androidx.lifecycle.ViewModelProvider;

import collection.SparseObjectArray;

public final class LoaderViewModel extends ViewModel {
    /**
     * NewInstanceFactory builds the model through its public no-argument constructor, which this
     * class has implicitly.
     */
    public static final ViewModelProvider.Factory FACTORY = new ViewModelProvider.NewInstanceFactory();
    public final SparseObjectArray loaders = new SparseObjectArray();

    // Clears the loader map; a map that still holds loaders cannot be cleared here.
    @Override // androidx.lifecycle.ViewModel
    public final void onCleared() {
        SparseObjectArray loaders = this.loaders;
        if (loaders.size() > 0) {
            if (loaders.garbage) {
                loaders.gc();
            }
            Object obj = loaders.values[0];
            OutlinedHelpers.throwUnexpected(obj);
            throw null;
        }
        // Empties the map in place: each used slot of values is nulled so the stored objects can
        // be collected, then count and garbage are reset. The keys array and the array capacities
        // are left as they are.
        int size = loaders.count;
        Object[] values = loaders.values;
        for (int i = 0; i < size; i++) {
            values[i] = null;
        }
        loaders.count = 0;
        loaders.garbage = false;
    }
}
