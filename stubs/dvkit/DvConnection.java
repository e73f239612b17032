// Stand-in for the DV kit's connection to one DV service.
package dvkit;

public class DvConnection {
    public volatile boolean connected = true;

    public void disconnect() {
        connected = false;
    }
}
