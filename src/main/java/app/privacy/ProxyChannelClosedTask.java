package app.privacy;

import app.lifecycle.NearbyChannelListener;

import com.hihonor.devicehardwareshare.ui.PrivacyStatementActivity;

/**
 * Runnable whose job is chosen by kind: 1 closes the session of a proxy channel the bus reported
 * closed (posted to the NearbyInterface handler thread); 0 shows the seconds left of the
 * privacy-statement countdown on the dialog's cancel button (run on the UI thread).
 */
public final class ProxyChannelClosedTask implements Runnable {
    public final Object target;
    public final long value;
    public final int kind;

    public ProxyChannelClosedTask(Object target, long value, int kind) {
        this.target = target;
        this.value = value;
        this.kind = kind;
    }

    @Override
    public final void run() {
        // Any kind other than 0 takes the default branch, so its target must be a
        // NearbyChannelListener and value is handed to closeSession.
        switch (this.kind) {
            case 0: {
                // Kind 0 needs a ServiceShareReceiver whose payload is a PrivacyStatementActivity,
                // or the casts throw.
                PrivacyStatementActivity activity = (PrivacyStatementActivity) ((ServiceShareReceiver) this.target).payload;
                if (activity.positiveButton != null) {
                    // With value 5 the label is the cancel text followed by " (5)".
                    activity.positiveButton.setText(
                            activity.getString(android.R.string.cancel) + " (" + this.value + ")");
                }
                return;
            }
            default:
                ((NearbyChannelListener) this.target).closeSession(this.value);
                return;
        }
    }
}
