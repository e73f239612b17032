// Stand-in for the DMSDP SDK's client binding to the DMSDP service.
package dmsdp;

import android.os.Binder;
import android.os.IBinder;
import android.os.RemoteException;

public class DmsdpClient {
    private final IBinder service = new Binder();

    public IBinder getService() throws RemoteException {
        return service;
    }
}
