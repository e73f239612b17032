/*
 * Holds a peer's node id, key, type character, number and list, with a hash built from only some
 * of them.
 */
package model;

import java.util.ArrayList;
import java.util.List;

public final class PeerInfo {
    public final List list;
    public final double num;
    public final char type;
    public final String nodeId;
    public final String secretKey;

    public PeerInfo(ArrayList<?> arr, char c, double num, String nodeId, String secretKey) {
        this.list = arr;
        this.type = c;
        this.num = num;
        this.nodeId = nodeId;
        this.secretKey = secretKey;
    }

    /**
     * Folds type, first and second into one int with multiplier 31; a null first or second throws
     * NullPointerException.
     */
    public static int hashKey(char type, String first, String second) {
        int result = type;
        result = 31 * result + first.hashCode();
        result = 31 * result + second.hashCode();
        return result;
    }

    /**
     * Only type, secretKey and nodeId feed the hash; list and num do not change it.
     */
    @Override
    public final int hashCode() {
        return hashKey(this.type, this.secretKey, this.nodeId);
    }
}
