package util;

/**
 * Maps the virtual-camera proxy's pending operation (DmsdpProxy.state: 1 idle, 2 stream on,
 * 3 stream off, 4 config, 5 close) to the failure branch of DeviceStateHandler: 0 idle, 1 open /
 * stream on, 2 pause, 3 stop, 4 config.
 */
public final class ProcessStates {
    private ProcessStates() {
    }

    /**
     * Unknown states, including 1 (idle), map to 0. Close (5) maps to stop (3), and stream off (3)
     * maps to pause (2).
     */
    public static int ordinal(int state) {
        switch (state) {
            case 2:
                return 1;
            case 3:
                return 2;
            case 4:
                return 4;
            case 5:
                return 3;
            default:
                return 0;
        }
    }
}
