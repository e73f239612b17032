package host;

import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.view.View;

import com.hihonor.deviceserviceshare.controlcenter.ReqOverlayPermissionDialog;

import dragdrop.ContainerManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowSettings;

import java.io.ByteArrayOutputStream;

/**
 * Pictures of the received-files screens (native graphics): the floating
 * container holding an image the peer sent, and the "saved" snack bar after the overlay permission
 * was refused, as target/received-container.png and target/received-snackbar.png.
 * Run: mvn -q test -Dtest=ReceivedFilesPng
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class ReceivedFilesPng {
    @Test
    public void container() throws Exception {
        ShadowSettings.setCanDrawOverlays(true);
        FilePeer peer = new FilePeer();
        Bitmap image = Bitmap.createBitmap(300, 200, Bitmap.Config.ARGB_8888);
        image.eraseColor(Color.rgb(40, 120, 200));
        new Canvas(image).drawCircle(150, 100, 60, new android.graphics.Paint());
        ByteArrayOutputStream png = new ByteArrayOutputStream();
        image.compress(Bitmap.CompressFormat.PNG, 100, png);
        peer.sendFile("IMG_20260101_1.png", png.toByteArray());
        ContainerManager container = ContainerManager.getInstance();
        snapshot(container.containerLayout, container.containerLayout.getWidth(),
                container.containerLayout.getHeight(), "received-container.png");
    }

    @Test
    public void snackBar() throws Exception {
        ShadowSettings.setCanDrawOverlays(false);
        FilePeer peer = new FilePeer();
        peer.sendFile("DOC_SCAN_20260101_1.pdf", "%PDF-1.4".getBytes());
        Intent started = shadowOf(peer.app).getNextStartedActivity();
        ReqOverlayPermissionDialog dialog = Robolectric.buildActivity(ReqOverlayPermissionDialog.class, started)
                .setup().get();
        ((AlertDialog) ShadowAlertDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_NEUTRAL).performClick();
        ShadowLooper.idleMainLooper(1, java.util.concurrent.TimeUnit.SECONDS);
        snapshot(dialog.getWindow().getDecorView(), 1080, 2340, "received-snackbar.png");
    }

    private static void snapshot(View view, int width, int height, String name) throws Exception {
        Png.write(view, width, height, true, name);
    }
}
