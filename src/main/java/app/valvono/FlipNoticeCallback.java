/*
 * Flip notice listener stub that keeps a reference to the FlipNoticeManager that owns it; the
 * manager passes it to showNotice.
 */
package app.valvono;

import flip.notice.FlipNoticeListenerStub;

public final class FlipNoticeCallback extends FlipNoticeListenerStub {
    public final FlipNoticeManager manager;

    public FlipNoticeCallback(FlipNoticeManager flipNoticeManager) {
        this.manager = flipNoticeManager;
    }
}
