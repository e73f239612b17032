// Stand-in for the nearby data-bus SDK socket poller (com.hihonor.hwddmp.servicebus.EpollListener):
// keeps the traffic class asked for per channel; there are no sockets in-process.
package com.hihonor.hwddmp.servicebus;

import java.util.concurrent.ConcurrentHashMap;

public final class EpollListener {
    private static final EpollListener INSTANCE = new EpollListener();
    private final ConcurrentHashMap<Integer, Integer> trafficClasses = new ConcurrentHashMap<>();

    public static EpollListener getInstance() {
        return INSTANCE;
    }

    public void setTrafficClass(int channelId, int tos) {
        trafficClasses.put(channelId, tos);
    }
}
