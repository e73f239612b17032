/*
 * Listens for broadcasts and, for either of two system data-network-sharing click actions,
 * releases the "networkShare" hold in AnalyticsManager. Any other action is ignored.
 */
package com.hihonor.ixrilix;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.util.Log;

import lifecycle.AnalyticsManager;

public class DNSNBroadcastReceiver extends BroadcastReceiver {
    private static final String TAG = "IxriLix-BroadcastReceiver";

    @Override
    public final void onReceive(Context context, Intent intent) {
        if (intent == null) {
            Log.e(TAG, "receive intent is null,so return");
            return;
        }
        // A null action cannot match either action string, so it is logged and dropped apart from
        // the null-intent case.
        if (intent.getAction() == null) {
            Log.e(TAG, "receive Action is null,so return");
            return;
        }
        intent.getAction();
        String action = intent.getAction();
        // Only the CLICK_TO_STOP and CLICK_TO_BREAK actions get past this check.
        if (!"com.android.systemserver.ACTION_DATA_NETWORK_SHARING_CLICK_TO_STOP".equals(action)
                && !"com.android.systemserver.ACTION_DATA_NETWORK_SHARING_CLICK_TO_BREAK".equals(action)) {
            return;
        }
        // Releases the same key that DalroZoNotificationService and TransparentActivity acquire.
        AnalyticsManager.getInstance().release("networkShare");
    }
}
