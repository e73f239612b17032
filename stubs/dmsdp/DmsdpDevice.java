// Stand-in for the DMSDP SDK's description of a remote device, as handed to DmsdpListener.
package dmsdp;

public class DmsdpDevice {
}
