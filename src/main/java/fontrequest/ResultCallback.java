package fontrequest;

import java.util.ArrayList;

import app.zenrotix.GroupOfflineTask;

/**
 * Receives a loaded font. Kind 0 answers one request (target is its GroupOfflineTask); kind 1
 * (target is the cache id) answers every request waiting for that id and clears them.
 */
public final class ResultCallback {
    public final int kind;

    public final Object target;

    public ResultCallback(int kind, Object target) {
        this.kind = kind;
        this.target = target;
    }

    public void onResult(FontResult result) {
        if (kind == 0) {
            ((GroupOfflineTask) target).dispatchResult(result);
            return;
        }
        ArrayList<ResultCallback> replies;
        // The waiting list is taken out under the lock and answered outside it. A request that
        // arrives afterwards starts a new list.
        synchronized (FontCache.lock) {
            replies = FontCache.pendingReplies.get((String) target);
            // Null means another result has already answered this id.
            if (replies == null) {
                return;
            }
            FontCache.pendingReplies.remove((String) target);
        }
        for (ResultCallback reply : replies) {
            reply.onResult(result);
        }
    }
}
