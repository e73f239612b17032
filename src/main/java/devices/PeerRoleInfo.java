/*
 * Holds a peer's role or state together with an operation type; each constructor fills only one of
 * peerDevRole and state, leaving the other null or 0.
 */
package devices;

public final class PeerRoleInfo {
    public String peerDevRole;
    public final int operationType;
    public int state;

    public PeerRoleInfo(int state, int operationType) {
        this.state = state;
        this.operationType = operationType;
    }

    public PeerRoleInfo(String peerDevRole, int operationType) {
        this.peerDevRole = peerDevRole;
        this.operationType = operationType;
    }
}
