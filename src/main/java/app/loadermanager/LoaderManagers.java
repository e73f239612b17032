/*
 * Builds a LoaderManagerImpl from an owner that must also be a ViewModelStoreOwner, or the cast
 * throws ClassCastException.
 */
package app.loadermanager;

import androidx.lifecycle.LifecycleOwner;
import androidx.lifecycle.ViewModelStoreOwner;

public abstract class LoaderManagers {
    public static LoaderManagerImpl create(LifecycleOwner owner) {
        return new LoaderManagerImpl(owner, ((ViewModelStoreOwner) owner).getViewModelStore());
    }
}
