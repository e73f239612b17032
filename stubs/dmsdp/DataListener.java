// Stand-in for the DMSDP SDK's data listener: raw data (e.g. type 37 refresh frames) a remote
// device sends through the DMSDP service.
package dmsdp;

public interface DataListener {
    void onRefreshFrameReceived(RemoteDeviceParcel sourceDevice, int dataType, byte[] data);
}
