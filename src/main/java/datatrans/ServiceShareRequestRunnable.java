/*
 * Fills a ServiceShareRequest with this process's pid, the local node id, device name and device
 * type, plus the caller's operation and data source types. It then hands the request to
 * DataTransManager.sendBytesData for nodeId, together with resendCount.
 */
package datatrans;

import android.os.Process;

import common.types.Logger;
import ixrilix.protocol.ServiceShareRequest;
import magiclink.service.MagicLinkServiceManager;

/**
 * Builds a service-share request from this device and sends it to the peer node.
 */
public final class ServiceShareRequestRunnable implements Runnable {
    public final DataTransManager manager;
    public final String nodeId;
    public final int operationType;
    public final int dataSrcType;
    public final int resendCount;

    public ServiceShareRequestRunnable(DataTransManager manager, String nodeId, int operationType, int dataSrcType,
            int resendCount) {
        this.manager = manager;
        this.nodeId = nodeId;
        this.operationType = operationType;
        this.dataSrcType = dataSrcType;
        this.resendCount = resendCount;
    }

    @Override
    public void run() {
        ServiceShareRequest request = new ServiceShareRequest();
        request.operationType = operationType;
        request.srcAppName = DataTransManager.CROSS_DEVICE_SERVICE_SHARE_PKG_NAME;
        // The pid is read when run executes, not when the runnable is built.
        request.srcAppProcessId = Process.myPid();
        request.srcNodeId = MagicLinkServiceManager.getInstance().getLocalNodeId();
        request.srcDevName = MagicLinkServiceManager.getInstance().getLocalDeviceName();
        request.srcDevType = Logger.getLocalDevTypeName();
        request.dataSrcType = dataSrcType;
        // The node id is masked before it is logged, but the request is logged as its toString
        // gives it.
        Logger.info("DataTransManager", "sendServiceShareRequest: targetNodeId: " + Logger.maskNodeId(nodeId)
                + ", Msg: " + request);
        manager.sendBytesData(request, nodeId, resendCount);
    }
}
