package app.loadermanager;

import androidx.lifecycle.t_2;
import androidx.lifecycle.v0_2;

public abstract class LoaderManagers {
    /**
     * The owner is cast to v0_2, so it must also implement v0_2 or this throws ClassCastException.
     */
    public static LoaderManagerImpl create(t_2 owner) {
        return new LoaderManagerImpl(owner, ((v0_2) owner).getViewModelStore());
    }
}
