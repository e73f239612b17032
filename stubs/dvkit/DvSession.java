// Stand-in for the DV kit's session with the DMSDP service.
package dvkit;

public final class DvSession {
    static volatile boolean active;

    public static void release() {
        active = false;
    }
}
