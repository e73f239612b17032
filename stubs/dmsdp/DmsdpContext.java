// Stand-in for the DMSDP SDK's adapter context: the binder adapter handed out when the DMSDP
// service is bound.
package dmsdp;

import android.content.Context;
import android.os.IBinder;

public class DmsdpContext {
    public static final Object lock = new Object();

    public static Context context;

    public final IBinder adapter;

    public DmsdpContext(IBinder adapter) {
        this.adapter = adapter;
    }

    @Override
    public String toString() {
        return "DmsdpContext{" + adapter + "}";
    }
}
