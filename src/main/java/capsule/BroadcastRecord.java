package capsule;

import android.content.Intent;

import java.util.ArrayList;

/**
 * One local broadcast waiting for delivery: the intent and the receiver holders it matched.
 */
public final class BroadcastRecord {
    public final Intent intent;

    /**
     * The list is stored as passed, not copied, so later changes by the caller show here.
     */
    public final ArrayList receivers;

    public BroadcastRecord(Intent intent, ArrayList receivers) {
        this.intent = intent;
        this.receivers = receivers;
    }
}
