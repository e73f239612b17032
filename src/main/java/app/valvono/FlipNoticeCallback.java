package app.valvono;

import foldscreen.BaseCallback;

/**
 * Callback passed to showNotice; it holds its manager so notice events can reach it.
 */
public final class FlipNoticeCallback extends BaseCallback {
    public final FlipNoticeManager manager;

    public FlipNoticeCallback(FlipNoticeManager flipNoticeManager) {
        this.manager = flipNoticeManager;
    }
}
