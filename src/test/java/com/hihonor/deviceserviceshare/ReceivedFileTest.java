package com.hihonor.deviceserviceshare;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.ClipDescription;
import android.graphics.Bitmap;
import android.view.DragEvent;
import android.view.View;
import android.view.ViewRootImpl;

import androidx.core.graphics.drawable.RoundedBitmapDrawable;

import com.hihonor.android.app.HiViewEx;

import dragdrop.ContainerManager;
import host.FilePeer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.DragEventBuilder;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowSettings;

import java.io.ByteArrayOutputStream;

/**
 * An image the peer sends over the bus shows in the floating container, and the user
 * drags it out into another app.
 */
@RunWith(RobolectricTestRunner.class)
public class ReceivedFileTest {
    @Test
    public void imageFromPeerShowsInContainerAndIsDraggedOut() throws Exception {
        // With overlay permission granted, the file goes straight to the floating container
        // instead of the permission dialog.
        ShadowSettings.setCanDrawOverlays(true);
        FilePeer peer = new FilePeer();
        ByteArrayOutputStream png = new ByteArrayOutputStream();
        // A 200 x 100 image, so the ratio is 2:1.
        Bitmap.createBitmap(200, 100, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, png);
        peer.sendFile("IMG_20260101_1.png", png.toByteArray());

        ContainerManager container = ContainerManager.getInstance();
        assertTrue(peer.await(() -> container.containerLayout.isAttachedToWindow()));
        assertEquals(View.VISIBLE, container.imageView.getVisibility());
        RoundedBitmapDrawable image = (RoundedBitmapDrawable) container.imageView.getDrawable();
        // The short side is 120 dp; the long side follows the aspect ratio, capped at 214 dp.
        assertEquals(214, image.getBitmap().getWidth());
        // The 100-px short side scales to 120, which would make the long side 240; the cap brings
        // it down to 214.
        assertEquals(120, image.getBitmap().getHeight());

        // The long click only marks a drag as pending, before the system sends any drag events.
        assertTrue(container.imageView.performLongClick());
        assertTrue(container.dragPending);
        // The system drags the image out of the container window and another app takes it.
        ViewRootImpl root = container.containerLayout.getViewRootImpl();
        ClipDescription description = new ClipDescription("drag_label_service_share", new String[] {"image/png"});
        // Each event is followed by idling the main looper, so the container handles it before the
        // next one arrives.
        for (int action : new int[] {DragEvent.ACTION_DRAG_STARTED, DragEvent.ACTION_DRAG_LOCATION,
                DragEvent.ACTION_DRAG_EXITED, DragEvent.ACTION_DRAG_ENDED}) {
            root.dispatchDragEvent(DragEventBuilder.newBuilder().setAction(action).setX(10).setY(10)
                    .setClipDescription(description).setResult(true).build());
            ShadowLooper.idleMainLooper();
        }
        // The container leaves the window once the drag has ended.
        assertTrue(peer.await(() -> !container.containerLayout.isAttachedToWindow()));
        // UE report 24 (drag insert), accepted.
        assertTrue(HiViewEx.getReportedEvents().toString(), peer.await(() -> HiViewEx.getReportedEvents().stream()
                .anyMatch(event -> event.id == 992281043 && event.payload.optInt("dragResult", -1) == 0)));
    }
}
