/*
 * Pairs a receiver with the filter it was registered under, plus two flags BroadcastDispatcher
 * sets: dead once the receiver is unregistered, and registered as a mark during one sendBroadcast
 * pass.
 */
package broadcast.registry;

import android.content.BroadcastReceiver;
import android.content.IntentFilter;

import app.sharehandler.EventReceiver;

public final class BroadcastReceiverHolder {
    public final IntentFilter filter;
    public boolean dead;
    public final BroadcastReceiver receiver;
    public boolean registered;

    /**
     * The EventReceiver is stored in a BroadcastReceiver field, which compiles only because
     * EventReceiver is a BroadcastReceiver subtype.
     */
    public BroadcastReceiverHolder(EventReceiver dispatcher, IntentFilter filter) {
        this.filter = filter;
        this.receiver = dispatcher;
    }

    @Override
    public final String toString() {
        StringBuilder builder = new StringBuilder(128);
        builder.append("Receiver{");
        builder.append(this.receiver);
        builder.append(" filter=");
        builder.append(this.filter);
        if (this.dead) {
            builder.append(" DEAD");
        }
        builder.append("}");
        return builder.toString();
    }
}
