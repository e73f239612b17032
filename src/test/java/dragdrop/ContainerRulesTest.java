package dragdrop;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.ClipDescription;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Looper;
import android.view.DragEvent;
import android.view.View;

import host.FilePeer;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.DragEventBuilder;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowSettings;

/**
 * The floating container's rules: a tap on an image opens it; a new file replaces the shown one (whose copy is deleted); a
 * drop the target app refuses closes it and deletes the file; it hides after 20 s, put off in 5 s
 * steps while a drag is pending, but no more than twice.
 */
@RunWith(RobolectricTestRunner.class)
public class ContainerRulesTest {
    @Test
    public void replaceRefusedDropAndTimeout() throws Exception {
        // The container is a floating window, so the overlay permission is granted first.
        ShadowSettings.setCanDrawOverlays(true);
        FilePeer peer = new FilePeer();
        ContainerManager container = ContainerManager.getInstance();
        // A tap on an image opens it in a viewer and closes the container.
        ByteArrayOutputStream png = new ByteArrayOutputStream();
        // A real 100 × 100 PNG, so the received file is shown and tapped as an image.
        Bitmap.createBitmap(100, 100, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, png);
        peer.sendFile("IMG_0.png", png.toByteArray());
        assertTrue(peer.await(() -> container.containerShowing));
        assertTrue(container.imageView.performClick());
        Intent viewer = shadowOf(peer.app).getNextStartedActivity();
        assertEquals("image/*", viewer.getType());
        assertTrue(peer.await(() -> !container.containerLayout.isAttachedToWindow()));

        peer.sendFile("IMG_1.txt", "first".getBytes());
        assertTrue(peer.await(() -> container.containerShowing));
        // The first file's path is kept; its copy must be deleted once the next file replaces it.
        File first = new File(container.currentPath);
        peer.sendFile("IMG_2.pdf", "%PDF-1.4".getBytes());
        // Replacing deletes the old copy but keeps the container attached.
        assertTrue(peer.await(() -> !first.exists() && container.containerLayout.isAttachedToWindow()));

        // Dragged out, but the target app refuses the drop.
        File second = new File(container.currentPath);
        container.fileLayout.performLongClick();
        // A long click starts a drag out of the container and marks it pending.
        assertTrue(container.dragPending);
        // The result is false: the target app refused the drop.
        drag(container, false, DragEvent.ACTION_DRAG_STARTED, DragEvent.ACTION_DRAG_LOCATION,
                DragEvent.ACTION_DRAG_EXITED, DragEvent.ACTION_DRAG_ENDED);
        assertTrue(peer.await(() -> !container.containerLayout.isAttachedToWindow()));
        assertFalse(second.exists());
        assertFalse(container.dragPending);

        // Without a drag it simply hides after 20 s.
        peer.sendFile("IMG_3.txt", "third".getBytes());
        assertTrue(peer.await(() -> container.containerLayout.isAttachedToWindow()));
        Looper looper = container.handler.getLooper();
        // At 19.9 s the container is still attached; the last 100 ms reaches the 20 s hide.
        shadowOf(looper).idleFor(Duration.ofMillis(19900));
        assertTrue(container.containerLayout.isAttachedToWindow());
        shadowOf(looper).idleFor(Duration.ofMillis(100));
        assertTrue(peer.await(() -> !container.containerLayout.isAttachedToWindow()));

        // A drag that has not ended holds the 20 s timeout off twice, 5 s each time.
        peer.sendFile("IMG_4.txt", "fourth".getBytes());
        assertTrue(peer.await(() -> container.containerLayout.isAttachedToWindow()));
        assertTrue(container.txtView.performLongClick());
        // While the drag is pending, the 20 s hide is put off 5 s, then 5 s more. It is still
        // shown at 25 s and hidden at 30 s.
        shadowOf(looper).idleFor(Duration.ofSeconds(20));
        shadowOf(looper).idleFor(Duration.ofSeconds(5));
        assertTrue(container.containerLayout.isAttachedToWindow());
        shadowOf(looper).idleFor(Duration.ofSeconds(5));
        assertTrue(peer.await(() -> !container.containerLayout.isAttachedToWindow()));
    }

    /**
     * Sends each action in order to the container's view root and runs the main looper after each,
     * so its handlers see one event at a time.
     */
    private static void drag(ContainerManager container, boolean result, int... actions) {
        ClipDescription description = new ClipDescription("drag_label_service_share",
                new String[] {ClipDescription.MIMETYPE_TEXT_PLAIN});
        for (int action : actions) {
            container.containerLayout.getViewRootImpl().dispatchDragEvent(DragEventBuilder.newBuilder()
                    .setAction(action).setX(10).setY(10).setClipDescription(description).setResult(result).build());
            ShadowLooper.idleMainLooper();
        }
    }
}
