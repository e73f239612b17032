/*
 * Routes intents to receivers inside the process. getInstance builds one shared dispatcher on the
 * application context. registerReceiver files each receiver under its own key and under every
 * action of its filter, and unregisterReceiver takes it out of both maps and marks its holders
 * dead. sendBroadcast matches an intent against the receivers for its action and queues the
 * matches for the main-looper handler. All three collections are guarded by the lock on receivers,
 * so a broadcast on one thread never sees a half-finished registration from another.
 */
package broadcast.registry;

import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;

import app.sharehandler.EventReceiver;
import app.sharehandler.ServiceMessageHandler;
import capsule.BroadcastRecord;

import java.util.ArrayList;
import java.util.HashMap;

public final class BroadcastDispatcher {
    /**
     * Guards creation of instance; getInstance reads and writes instance only while holding it.
     */
    public static final Object instanceLock = new Object();
    public static BroadcastDispatcher instance;
    public final Context context;
    /**
     * Bound to the main looper, so message 1 posted by sendBroadcast is handled on the main thread
     * whichever thread sent the broadcast.
     */
    public final ServiceMessageHandler handler;
    /**
     * Queue of BroadcastRecord entries, each an intent with its matched holders; it is appended to
     * only under the receivers lock.
     */
    public final ArrayList pendingBroadcasts = new ArrayList();
    /**
     * Per-receiver list of holders, one per registerReceiver call; locking this map also guards
     * actionReceivers and pendingBroadcasts.
     */
    public final HashMap<EventReceiver, ArrayList<BroadcastReceiverHolder>> receivers = new HashMap();
    /**
     * Index from action string to the holders whose filter lists that action; sendBroadcast looks
     * up only this map.
     */
    public final HashMap<String, ArrayList<BroadcastReceiverHolder>> actionReceivers = new HashMap();

    public BroadcastDispatcher(Context context) {
        this.context = context;
        this.handler = new ServiceMessageHandler(this, context.getMainLooper(), 2);
    }

    public static BroadcastDispatcher getInstance(Context context) {
        synchronized(BroadcastDispatcher.instanceLock) {
            if(BroadcastDispatcher.instance == null) {
                // The application context is stored instead of the caller's, so the singleton
                // keeps no Activity or Service context alive; later calls ignore their argument
                // and return the first instance.
                BroadcastDispatcher.instance = new BroadcastDispatcher(context.getApplicationContext());
            }

            return BroadcastDispatcher.instance;
        }
    }

    public final void registerReceiver(EventReceiver receiver, IntentFilter filter) {
        HashMap lock = this.receivers;
        synchronized(lock) {
            // One holder object is shared by both maps, so setting dead or registered on it is
            // seen through either map.
            BroadcastReceiverHolder record = new BroadcastReceiverHolder(receiver, filter);
            ArrayList records = (ArrayList)this.receivers.get(receiver);
            if(records == null) {
                records = new ArrayList(1);
                this.receivers.put(receiver, records);
            }

            records.add(record);
            // A filter with no actions is stored in receivers but indexed under no action, so
            // sendBroadcast never matches it.
            for(int i = 0; i < filter.countActions(); ++i) {
                String action = filter.getAction(i);
                ArrayList actionRecords = (ArrayList)this.actionReceivers.get(action);
                if(actionRecords == null) {
                    actionRecords = new ArrayList(1);
                    this.actionReceivers.put(action, actionRecords);
                }

                actionRecords.add(record);
            }
        }
    }

    public final void unregisterReceiver(EventReceiver receiver) {
        HashMap lock = this.receivers;
        synchronized(lock) {
            // Removing the entry first makes a second unregister call, or one for a receiver never
            // registered, a no-op.
            ArrayList records = (ArrayList)this.receivers.remove(receiver);
            if(records == null) {
                return;
            }

            int i;
            for(i = records.size() - 1; i >= 0; --i) {
                BroadcastReceiverHolder record = (BroadcastReceiverHolder)records.get(i);
                record.dead = true;
                for(int j = 0; j < record.filter.countActions(); ++j) {
                    String action = record.filter.getAction(j);
                    ArrayList actionRecords = (ArrayList)this.actionReceivers.get(action);
                    if(actionRecords != null) {
                        // Walking from the end keeps indexes below k valid after remove(k);
                        // holders are compared by identity, so every holder of this receiver
                        // leaves the action list, including ones from other registerReceiver
                        // calls.
                        for(int k = actionRecords.size() - 1; k >= 0; --k) {
                            BroadcastReceiverHolder other = (BroadcastReceiverHolder)actionRecords.get(k);
                            if(other.receiver == receiver) {
                                other.dead = true;
                                actionRecords.remove(k);
                            }
                        }

                        // Dropping an emptied list keeps stale keys out of actionReceivers, so
                        // sendBroadcast returns false at once for that action.
                        if(actionRecords.size() <= 0) {
                            this.actionReceivers.remove(action);
                        }
                    }
                }
            }
        }
    }

    /**
     * Queues the intent for every live receiver whose filter matches it and posts message 1, which
     * delivers the queue on the main looper. Returns whether any receiver matched.
     */
    public final boolean sendBroadcast(Intent intent) {
        synchronized (this.receivers) {
            String action = intent.getAction();
            // When the intent has no explicit type, the MIME type is resolved through the content
            // resolver, so filters with data types can match content URIs.
            String type = intent.resolveTypeIfNeeded(this.context.getContentResolver());
            ArrayList<BroadcastReceiverHolder> entries = this.actionReceivers.get(action);
            if (entries == null) {
                return false;
            }
            ArrayList<BroadcastReceiverHolder> matched = null;
            for (BroadcastReceiverHolder entry : entries) {
                // registered marks a holder already taken during this broadcast, so a holder
                // appearing more than once in the list is queued once.
                if (entry.registered) {
                    continue;
                }
                // IntentFilter.match returns a negative code on mismatch and a non-negative match
                // category otherwise; the last argument is only a log tag.
                int match = entry.filter.match(action, type, intent.getScheme(), intent.getData(),
                        intent.getCategories(), "BroadcastDispatcher");
                if (match >= 0) {
                    if (matched == null) {
                        matched = new ArrayList<>();
                    }
                    matched.add(entry);
                    entry.registered = true;
                }
            }
            if (matched == null) {
                return false;
            }
            // Clearing the marks leaves every holder unmarked for the next broadcast.
            for (BroadcastReceiverHolder entry : matched) {
                entry.registered = false;
            }
            this.pendingBroadcasts.add(new BroadcastRecord(intent, matched));
            // While a message 1 is already waiting, the new record just joins the queue and this
            // method posts no second one.
            if (!this.handler.hasMessages(1)) {
                this.handler.sendEmptyMessage(1);
            }
            return true;
        }
    }
}
