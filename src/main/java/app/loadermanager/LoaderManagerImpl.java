/*
 * Ties a lifecycle owner to a LoaderViewModel fetched from a view-model store, and offers a
 * diagnostic dump and an identity string. The view model comes from a ViewModelProvider with a
 * new-instance factory. Managers built against the same store therefore get the same stored
 * LoaderViewModel and share its loaders map.
 */
package app.loadermanager;

import androidx.activity.OutlinedHelpers;
import androidx.lifecycle.LifecycleOwner;
import androidx.lifecycle.ViewModelProvider;
import androidx.lifecycle.ViewModelStore;

import java.io.PrintWriter;

import collection.SparseObjectArray;

public final class LoaderManagerImpl extends LoaderManagers {
    public final LifecycleOwner owner;
    public final LoaderViewModel loaderViewModel;

    public LoaderManagerImpl(LifecycleOwner owner, ViewModelStore store) {
        this.owner = owner;
        this.loaderViewModel = new ViewModelProvider(store, LoaderViewModel.FACTORY).get(LoaderViewModel.class);
    }

    public final void dump(String str, PrintWriter printWriter) {
        SparseObjectArray loaders = this.loaderViewModel.loaders;
        // Nothing is printed when the loader map is empty; str is written before each printed line
        // as a prefix.
        if (loaders.size() > 0) {
            printWriter.print(str);
            printWriter.println("Loaders:");
            if (loaders.size() > 0) {
                // The garbage flag is tested before each direct read of the backing values and
                // keys arrays, and gc runs only while it is set.
                if (loaders.garbage) {
                    loaders.gc();
                }
                Object obj = loaders.values[0];
                OutlinedHelpers.throwUnexpected(obj);
                printWriter.print(str);
                printWriter.print("  #");
                if (loaders.garbage) {
                    loaders.gc();
                }
                printWriter.print(loaders.keys[0]);
                printWriter.print(": ");
                throw null;
            }
        }
    }

    @Override
    public final String toString() {
        StringBuilder sb = new StringBuilder(128);
        sb.append("LoaderManager{");
        // The identity hash in hex tells manager instances apart; for example, a hash of 255
        // prints as ff.
        sb.append(Integer.toHexString(System.identityHashCode(this)));
        sb.append(" in ");
        LifecycleOwner owner = this.owner;
        if (owner == null) {
            sb.append("null");
        } else {
            String simpleName = owner.getClass().getSimpleName();
            // Anonymous classes have an empty simple name, so the full name is cut after its last
            // '.' (char 46): com.x.Main$1 becomes Main$1. A name with no dot gives -1 and is kept
            // whole.
            if (simpleName.length() <= 0) {
                simpleName = owner.getClass().getName();
                int lastIndexOf = simpleName.lastIndexOf(46);
                if (lastIndexOf > 0) {
                    simpleName = simpleName.substring(lastIndexOf + 1);
                }
            }
            sb.append(simpleName);
            sb.append('{');
            sb.append(Integer.toHexString(System.identityHashCode(owner)));
        }
        // For example: LoaderManager{1a2b in MainActivity{3c4d}}.
        sb.append("}}");
        return sb.toString();
    }
}
