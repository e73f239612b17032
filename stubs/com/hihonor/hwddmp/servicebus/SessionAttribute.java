// Stand-in for the nearby data-bus SDK session attributes (com.hihonor.hwddmp.servicebus.SessionAttribute):
// the session type, keyed int[] attributes (7 = open wait ms, 10 = force open) and the remote service name.
package com.hihonor.hwddmp.servicebus;

import android.util.SparseArray;

public class SessionAttribute {
    private final int type;
    private final SparseArray<int[]> attributes = new SparseArray<>();
    private String remoteServiceName = "";
    private boolean async;

    public SessionAttribute(int sessionType) {
        this.type = sessionType;
    }

    public int getType() {
        return type;
    }

    public void setAttribute(int key, int[] values) {
        attributes.put(key, values);
    }

    public int[] getAttribute(int key) {
        return attributes.get(key);
    }

    public void setRemoteServiceName(String name) {
        this.remoteServiceName = name;
    }

    public boolean isAsync() {
        return async;
    }
}
