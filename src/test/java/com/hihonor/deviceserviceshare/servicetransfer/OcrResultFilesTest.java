/*
 * Covers two Lens results that are not document scans, each started through
 * Logger.startServiceToReceiver with its own operation type and taskId. For the unified entry,
 * type 6, the test plays Lens. It asks ValvoNoUriProvider's getScanFileUri for a txt URI, writes
 * the text there and returns that URI. The peer must then get code 0 and a .txt file under
 * /scan/TEXT_EXTRACT_. For the table, type 4, only an HTML string comes back, and the test waits
 * for a second file to appear in files.
 */
package com.hihonor.deviceserviceshare.servicetransfer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.io.OutputStream;
import java.nio.charset.StandardCharsets;
import java.util.Map;

import app.privacy.ServiceSharePeer;
import common.types.Logger;
import ixrilix.protocol.ServiceShareResult;

/**
 * Lens results other than a document scan: the unified entry's file, asked for through
 * ValvoNoUriProvider's getScanFileUri, and a table that comes back as HTML text; each goes to the
 * peer as a file.
 */
@RunWith(RobolectricTestRunner.class)
public class OcrResultFilesTest {
    @Test
    public void unifiedEntryFileAndTableHtmlGoBack() throws Exception {
        ServiceSharePeer peer = new ServiceSharePeer();
        // The provider must exist before getScanFileUri is called through the resolver.
        Robolectric.buildContentProvider(ValvoNoUriProvider.class).create();

        ServiceOperateActivity unified = start(peer, 6, "1700000000006");
        Intent scan = shadowOf(unified).getNextStartedActivityForResult().intent;
        Bundle ask = new Bundle();
        ask.putString("taskId", "1700000000006");
        // With modeType TextExtractModePage and fileType txt, the file is expected at a path
        // containing /scan/TEXT_EXTRACT_ and ending .txt.
        ask.putString("modeType", "TextExtractModePage");
        ask.putString("fileType", "txt");
        String uri = peer.app.getContentResolver().call(
                Uri.parse("content://com.hihonor.crossdeviceserviceshare.valvono"), "getScanFileUri", "argScanFileUri", ask)
                .getString("key_file_uri");
        try (OutputStream out = peer.app.getContentResolver().openOutputStream(Uri.parse(uri))) {
            out.write("text".getBytes(StandardCharsets.UTF_8));
        }
        // The result hands the URI back as originFileUri, with the matching taskId and modeType.
        shadowOf(unified).receiveResult(scan, Activity.RESULT_OK, new Intent().putExtra("taskId", "1700000000006")
                .putExtra("originFileUri", uri).putExtra("modeType", "TextExtractModePage"));
        assertEquals(0, peer.next(ServiceShareResult.class).errorCode);
        Map<String, byte[]> files = peer.files();
        String path = files.keySet().iterator().next();
        // The path is the assertion message, so a mismatch shows the name actually used.
        assertTrue(path, path.contains("/scan/TEXT_EXTRACT_") && path.endsWith(".txt"));
        assertEquals("text", new String(files.get(path), StandardCharsets.UTF_8));

        ServiceOperateActivity table = start(peer, 4, "1700000000004");
        // The table result has only tableHtmlString; nothing was written through the provider.
        shadowOf(table).receiveResult(shadowOf(table).getNextStartedActivityForResult().intent, Activity.RESULT_OK,
                new Intent().putExtra("tableHtmlString", "<table></table>"));
        ServiceShareResult result = peer.next(ServiceShareResult.class);
        assertEquals("1700000000004", result.taskId);
        assertEquals(0, result.errorCode);
        // The HTML file can arrive after the result, so the loop rechecks the same map for up to
        // 50 × 20 ms until it holds two entries.
        for (int i = 0; i < 50 && files.size() < 2; i++) {
            Thread.sleep(20);
        }
        assertTrue(files.keySet().stream().anyMatch(p -> p.endsWith(".html")));
    }

    private static ServiceOperateActivity start(ServiceSharePeer peer, int operationType, String taskId) {
        // Hands the request to the receiver side with the given taskId. The ServiceOperateActivity
        // that this starts is then built and set up, which starts Lens for a result.
        Logger.startServiceToReceiver(peer.app, ServiceSharePeer.request(operationType, 2), taskId);
        return Robolectric.buildActivity(ServiceOperateActivity.class,
                shadowOf(peer.app).getNextStartedActivity()).setup().get();
    }
}
