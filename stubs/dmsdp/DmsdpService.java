// Stand-in for the DMSDP SDK's description of a service of a remote device (serviceType, e.g.
// 65536), as handed to DmsdpListener.
package dmsdp;

public class DmsdpService {
    public int serviceType;
}
