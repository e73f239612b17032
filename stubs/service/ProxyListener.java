// Stand-in for the DMSDP SDK's service proxy: the proxy created for the current adapter and the
// callback that is told when a new proxy is available.
package service;

import dmsdp.DmsdpContext;

public class ProxyListener {
    public static final Object lock = new Object();

    public static ProxyListener instance;

    public static AdapterCallback callback;

    public final DmsdpContext adapter;

    public interface AdapterCallback {
        void notifyAdapter(ProxyListener proxy);
    }

    public ProxyListener(DmsdpContext adapter) {
        this.adapter = adapter;
    }
}
