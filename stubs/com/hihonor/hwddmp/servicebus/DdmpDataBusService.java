// Stand-in for the nearby data-bus system service "DdmpDataBusService" (the IDataBus binder the SDK's
// NearbyInterface looks up in ServiceManager). An in-process bus: session servers register their
// listener under their session name, channels open to peer node ids, and what the app sends to a
// peer (bytes, files) is kept per peer. The host (the start, a test) plays the peer devices through
// the peer* methods: open a channel into a session server, deliver bytes or a file, close a channel,
// and read back what the app sent to a node. install() registers the bus with ServiceManager, as the
// platform would, so NearbyInterface finds it at once. (Robolectric's ServiceManager ignores addService;
// there the host registers the bus with ShadowServiceManager.addBinderService(SERVICE_NAME,
// IDataBus.class, bus), whose binder hands the bus back through IDataBus.Stub.asInterface.)
package com.hihonor.hwddmp.servicebus;

import android.app.ActivityThread;
import android.app.Application;
import android.net.Uri;
import android.os.IBinder;
import android.os.RemoteException;
import android.os.ServiceManager;
import android.text.TextUtils;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.nio.ByteBuffer;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicLong;

import app.lifecycle.NearbyChannelListener;

public final class DdmpDataBusService extends IDataBus.Stub {
    public static final String SERVICE_NAME = "DdmpDataBusService";

    private static final long ACK_DELAY_MS = 50L;

    private static volatile DdmpDataBusService installed;

    /** A channel between a local session server and a peer node. */
    public static final class Link {
        public final long channelId;
        public final String sessionName;
        public final String peerNodeId;
        public final int sessionType;
        public final IChannel channel;
        public volatile boolean open = true;

        Link(long channelId, String sessionName, String peerNodeId, int sessionType, IChannel channel) {
            this.channelId = channelId;
            this.sessionName = sessionName;
            this.peerNodeId = peerNodeId;
            this.sessionType = sessionType;
            this.channel = channel;
        }
    }

    /** What the app sent to one peer node. */
    public static final class PeerInbox {
        public final List<byte[]> bytes = new CopyOnWriteArrayList<>();
        public final List<String> files = new CopyOnWriteArrayList<>();
        public final Map<String, byte[]> fileContents = new ConcurrentHashMap<>();
    }

    private final Map<String, IChannelListener> listeners = new ConcurrentHashMap<>();
    private final Map<Long, Link> links = new ConcurrentHashMap<>();
    private final Map<String, PeerInbox> inboxes = new ConcurrentHashMap<>();
    private final Set<String> peers = Collections.newSetFromMap(new ConcurrentHashMap<>());
    private final Map<String, Integer> failNextOpen = new ConcurrentHashMap<>();
    private final Map<String, Integer> failCounts = new ConcurrentHashMap<>();
    private final Map<String, Long> openDelays = new ConcurrentHashMap<>();
    private final AtomicLong nextChannelId = new AtomicLong(1);
    private final ScheduledExecutorService callbacks = Executors.newSingleThreadScheduledExecutor(r -> {
        Thread thread = new Thread(r, "DdmpDataBus");
        thread.setDaemon(true);
        return thread;
    });

    /**
     * Creates the bus once and registers it as system service "DdmpDataBusService".
     */
    public static synchronized DdmpDataBusService install() {
        if (installed == null) {
            installed = new DdmpDataBusService();
        }
        ServiceManager.addService(SERVICE_NAME, installed);
        return installed;
    }

    public static DdmpDataBusService get() {
        return installed;
    }

    // ---- host side: the peer devices ----

    /** Makes a peer node reachable; opens to other nodes fail. */
    public void addPeer(String peerNodeId) {
        peers.add(peerNodeId);
        inboxes.putIfAbsent(peerNodeId, new PeerInbox());
    }

    public void removePeer(String peerNodeId) {
        peers.remove(peerNodeId);
        closeThirdDevChannel(peerNodeId);
    }

    /**
     * The next channel the app opens to this peer fails with the given SDK error code (e.g. 401002,
     * no link the user has not approved), reported as the bus's "openChannelFailed" event.
     */
    public void failNextOpen(String peerNodeId, int errorCode) {
        failNextOpens(peerNodeId, errorCode, 1);
    }

    /** The next count channels the app opens to this peer fail with the given error code. */
    public void failNextOpens(String peerNodeId, int errorCode, int count) {
        failNextOpen.put(peerNodeId, errorCode);
        failCounts.put(peerNodeId, count);
    }

    /** Channels the app opens to this peer come up after the given time, as a real link does. */
    public void setOpenDelay(String peerNodeId, long delayMs) {
        openDelays.put(peerNodeId, delayMs);
    }

    public boolean isRegistered(String sessionName) {
        return listeners.containsKey(sessionName);
    }

    public PeerInbox inbox(String peerNodeId) {
        return inboxes.computeIfAbsent(peerNodeId, k -> new PeerInbox());
    }

    public List<Link> links() {
        return new ArrayList<>(links.values());
    }

    /** The peer opens a channel of the given session type (2 bytes, 4 file) into a session server. */
    public long peerOpenChannel(String peerNodeId, String sessionName, int sessionType) throws RemoteException {
        IChannelListener listener = listeners.get(sessionName);
        if (listener == null) {
            return -1;
        }
        addPeer(peerNodeId);
        long id = nextChannelId.getAndIncrement();
        IChannel channel = newChannel(id, sessionName, sessionName, peerNodeId, true, sessionType);
        links.put(id, new Link(id, sessionName, peerNodeId, sessionType, channel));
        notifyOpened(listener, id, channel);
        return id;
    }

    /** The peer sends bytes to a session server, on its open byte channel or a new one. */
    public long peerSendBytes(String peerNodeId, String sessionName, byte[] payload) throws RemoteException {
        Link link = findLink(sessionName, peerNodeId, 2);
        long id = link != null ? link.channelId : peerOpenChannel(peerNodeId, sessionName, 2);
        IChannelListener listener = listeners.get(sessionName);
        if (id < 0 || listener == null) {
            return -1;
        }
        listener.onMessageReceived(id, DirectChannel.frame(0, Packet.FLAG_BYTES, payload));
        return id;
    }

    /**
     * The peer sends one file to a session server: it is written into the server's receive root
     * and reported finished.
     */
    public long peerSendFile(String peerNodeId, String sessionName, String fileName, byte[] content)
            throws RemoteException, IOException {
        IChannelListener listener = listeners.get(sessionName);
        if (listener == null) {
            return -1;
        }
        long id = peerOpenChannel(peerNodeId, sessionName, 4);
        String root = listener.getDFileRootDir();
        if ("PRIVATE_DIR".equals(root) && listener instanceof NearbyChannelListener) {
            root = ((NearbyChannelListener) listener).rootDir;
        }
        File target = new File(root, fileName);
        target.getParentFile().mkdirs();
        Files.write(target.toPath(), content);
        List<String> names = new ArrayList<>();
        names.add(fileName);
        listener.onFileReceiveFinished(id, 0, names, 0);
        return id;
    }

    /** The peer closes a channel. */
    public void peerCloseChannel(long channelId) throws RemoteException {
        Link link = links.remove(channelId);
        if (link == null) {
            return;
        }
        link.open = false;
        IChannelListener listener = listeners.get(link.sessionName);
        if (listener == null) {
            return;
        }
        if (link.sessionType == 4) {
            listener.onFileChannelClosed(channelId);
        } else {
            listener.onDirectChannelClosed(channelId);
        }
    }

    // ---- IDataBus ----

    @Override
    public int addChannelListenerNew(String pkgName, String sessionName, String options, IChannelListener listener) {
        return addChannelListener(pkgName, sessionName, listener);
    }

    @Override
    public int addChannelListener(String pkgName, String sessionName, IChannelListener listener) {
        if (TextUtils.isEmpty(sessionName) || listener == null) {
            return -1;
        }
        listeners.put(sessionName, listener);
        return 0;
    }

    @Override
    public int removeChannelListener(String pkgName, String sessionName) {
        return listeners.remove(sessionName) == null ? -1 : 0;
    }

    @Override
    public long openChannelExST(String mySessionName, String peerSessionName, String peerDeviceId, String groupId,
            SessionAttribute attr) {
        IChannelListener listener = listeners.get(mySessionName);
        if (listener == null || attr == null || TextUtils.isEmpty(peerDeviceId)) {
            return -1;
        }
        if (!peers.contains(peerDeviceId)) {
            return -4;
        }
        long id = nextChannelId.getAndIncrement();
        Integer failure = failCounts.merge(peerDeviceId, -1, Integer::sum) > 0
                ? failNextOpen.get(peerDeviceId) : failNextOpen.remove(peerDeviceId);
        if (failure != null) {
            // Reported a little later, once the opener waits on this channel id.
            callbacks.schedule(() -> {
                try {
                    listener.onChannelEvent("openChannelFailed", id + ";" + failure);
                } catch (RemoteException e) {
                    // the listener is gone
                }
            }, ACK_DELAY_MS, TimeUnit.MILLISECONDS);
            return id;
        }
        IChannel channel = newChannel(id, mySessionName, peerSessionName, peerDeviceId, false, attr.getType());
        links.put(id, new Link(id, mySessionName, peerDeviceId, attr.getType(), channel));
        callbacks.schedule(() -> {
            try {
                notifyOpened(listener, id, channel);
            } catch (RemoteException e) {
                links.remove(id);
            }
        }, openDelays.getOrDefault(peerDeviceId, 0L), TimeUnit.MILLISECONDS);
        return id;
    }

    @Override
    public int closeThirdDevChannel(String peerDeviceId) {
        for (Link link : links()) {
            if (link.peerNodeId.equals(peerDeviceId)) {
                try {
                    peerCloseChannel(link.channelId);
                } catch (RemoteException e) {
                    return -1;
                }
            }
        }
        return 0;
    }

    @Override
    public int closeFileChannel(FileChannel channel) {
        return closeDirectChannel(channel.getChannelId());
    }

    @Override
    public int closeDirectChannel(long channelId) {
        Link link = links.remove(channelId);
        if (link == null) {
            return -1;
        }
        link.open = false;
        return 0;
    }

    @Override
    public long[] getConnectionStatus(long channelId, boolean flag) {
        return links.containsKey(channelId) ? new long[] {1} : new long[0];
    }

    @Override
    public int sendFile(long channelId, String srcPath, String dstPath, int flag) {
        List<String> src = new ArrayList<>();
        src.add(srcPath);
        List<String> dst = new ArrayList<>();
        dst.add(dstPath);
        return sendFiles(channelId, src, dst);
    }

    @Override
    public int sendFiles(long channelId, List srcPaths, List dstPaths) {
        Link link = links.get(channelId);
        if (link == null || srcPaths == null || srcPaths.isEmpty()) {
            return -1;
        }
        PeerInbox inbox = inbox(link.peerNodeId);
        List<String> sent = new ArrayList<>();
        for (Object src : srcPaths) {
            String path = String.valueOf(src);
            inbox.files.add(path);
            try {
                inbox.fileContents.put(path, Files.readAllBytes(new File(path).toPath()));
            } catch (IOException e) {
                inbox.fileContents.put(path, new byte[0]);
            }
            sent.add(path);
        }
        finishSend(link, sent);
        return 0;
    }

    @Override
    public int sendFilesWithFd(long channelId, List uris, List dstPaths, int flag, ArrayList sizes) {
        Link link = links.get(channelId);
        if (link == null || uris == null || uris.isEmpty()) {
            return -1;
        }
        PeerInbox inbox = inbox(link.peerNodeId);
        List<String> sent = new ArrayList<>();
        for (Object uri : uris) {
            String uriString = String.valueOf(uri);
            inbox.files.add(uriString);
            inbox.fileContents.put(uriString, readUri(uriString));
        }
        for (Object dst : dstPaths) {
            sent.add(String.valueOf(dst));
        }
        finishSend(link, sent);
        return 0;
    }

    /**
     * Reads a content URI the app granted to the nearby package, through the app's resolver.
     */
    private static byte[] readUri(String uri) {
        Application app = ActivityThread.currentApplication();
        if (app == null) {
            return new byte[0];
        }
        try (InputStream in = app.getContentResolver().openInputStream(Uri.parse(uri))) {
            if (in == null) {
                return new byte[0];
            }
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buffer = new byte[8192];
            int read;
            while ((read = in.read(buffer)) > 0) {
                out.write(buffer, 0, read);
            }
            return out.toByteArray();
        } catch (IOException | RuntimeException e) {
            return new byte[0];
        }
    }

    private void finishSend(Link link, List<String> sent) {
        IChannelListener listener = listeners.get(link.sessionName);
        if (listener == null) {
            return;
        }
        callbacks.execute(() -> {
            try {
                listener.onFileSendFinished(link.channelId, 0, sent);
            } catch (RemoteException e) {
                // the listener is gone
            }
        });
    }

    /**
     * Bytes frames are kept for the peer and acknowledged to the sender with result 0.
     */
    @Override
    public int sendMessage(long channelId, byte[] data, int flag) {
        Link link = links.get(channelId);
        byte[] payload = DirectChannel.payloadOf(data);
        if (link == null || !link.open || payload == null) {
            return -1;
        }
        inbox(link.peerNodeId).bytes.add(payload);
        IChannelListener listener = listeners.get(link.sessionName);
        if (listener != null && DirectChannel.flagsOf(data) == Packet.FLAG_BYTES) {
            byte[] ack = DirectChannel.frame(DirectChannel.seqOf(data), Packet.FLAG_ACK, ByteBuffer.allocate(4).putInt(0).array());
            // Acknowledged a little later, as a remote peer would, after the sender has noted the
            // bytes id it got back.
            callbacks.schedule(() -> {
                try {
                    listener.onMessageReceived(channelId, ack);
                } catch (RemoteException e) {
                    // the listener is gone
                }
            }, ACK_DELAY_MS, TimeUnit.MILLISECONDS);
        }
        return 0;
    }

    @Override
    public int sendMessageExMLink(long channelId, MLCharacteristic characteristic, byte[] data, int flag) {
        return sendMessage(channelId, data, flag);
    }

    @Override
    public int sendNstackxMessage(long channelId, StubMessage message) {
        return keepRaw(channelId, message == null ? null : message.data);
    }

    @Override
    public int sendProxyMessageEx(long channelId, StubMessage message, int flag) {
        return keepRaw(channelId, message == null ? null : message.data);
    }

    private int keepRaw(long channelId, byte[] data) {
        Link link = links.get(channelId);
        if (link == null || data == null) {
            return -1;
        }
        inbox(link.peerNodeId).bytes.add(data.clone());
        return 0;
    }

    @Override
    public int sendStreamMessage(long channelId, long shmHandle) {
        return links.containsKey(channelId) ? 0 : -1;
    }

    @Override
    public int setNstackxChannelLeaseTime(long channelId, int minutes) {
        if (!links.containsKey(channelId)) {
            return -1;
        }
        return 0;
    }

    @Override
    public int nstackxLeaseSeconds(long channelId, int seconds) {
        if (!links.containsKey(channelId)) {
            return -1;
        }
        return 0;
    }

    @Override
    public int unbindRemoteServiceByServiceName(String pkgName, String serviceName) {
        return 0;
    }

    // ---- helpers ----

    private Link findLink(String sessionName, String peerNodeId, int sessionType) {
        for (Link link : links.values()) {
            if (link.open && link.sessionName.equals(sessionName) && link.peerNodeId.equals(peerNodeId)
                    && link.sessionType == sessionType) {
                return link;
            }
        }
        return null;
    }

    private static IChannel newChannel(long id, String mySession, String peerSession, String peerNodeId,
            boolean serverSide, int sessionType) {
        if (sessionType == 4) {
            FileChannel channel = new FileChannel();
            channel.setChannelId(id);
            channel.setServerSide(serverSide);
            channel.setChannelProp("{\"PEER_CHANNEL_ID\":" + id + ",\"PEER_DEVICE_ID\":\"" + peerNodeId
                    + "\",\"PEER_PKG_NAME\":\"\",\"PEER_BUS_NAME\":\"" + peerSession + "\",\"PEER_UID\":-1,"
                    + "\"PEER_PID\":-1,\"MY_BUS_NAME\":\"" + mySession + "\",\"GROUP_ID\":\"\",\"BUS_VERSION\":1,"
                    + "\"ROUTE_TYPE\":1,\"PEER_IP\":\"\",\"PEER_PORT\":-1,\"MY_IP\":\"\"}");
            return channel;
        }
        DirectChannel channel = new DirectChannel(id, mySession, peerSession, peerNodeId, serverSide, sessionType);
        channel.setRouteType(1);
        return channel;
    }

    private static void notifyOpened(IChannelListener listener, long id, IChannel channel) throws RemoteException {
        if (channel instanceof FileChannel) {
            listener.onFileChannelOpened(id, (FileChannel) channel);
        } else {
            listener.onDirectChannelOpened(id, (DirectChannel) channel);
        }
    }

    @Override
    public IBinder asBinder() {
        return this;
    }
}
