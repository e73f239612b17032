/*
 * Plays the Lens side of a document scan against ValvoNoUriProvider and checks that the result
 * reaches a ServiceSharePeer as one zip. The test lists ValvoNoModePage as a supported Lens page
 * and sends a request of type 2. It then takes the AISCAN intent that the resulting
 * ServiceOperateActivity starts; that intent's taskId keys every provider call that follows. The
 * pages and result JSON are written through the granted URIs before the result is delivered, and
 * the zip is then read back from the peer. Last, the test waits for the activity to finish and
 * checks that the task's directory is gone.
 */
package com.hihonor.deviceserviceshare.servicetransfer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ContentResolver;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;

import com.hihonor.lens.provider.LensSupportProvider;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

import app.privacy.ServiceSharePeer;
import common.types.Logger;
import ixrilix.protocol.ServiceShareResult;

/**
 * Lens asks ValvoNoUriProvider for writable URIs, writes its pages and
 * result JSON there, and the zipped scan goes back to the peer.
 */
@RunWith(RobolectricTestRunner.class)
public class LensScanTest {
    /**
     * Authority of ValvoNoUriProvider; every resolver.call below goes to it.
     */
    private static final Uri PROVIDER = Uri.parse("content://com.hihonor.crossdeviceserviceshare.valvono");

    @Test
    public void lensWritesThroughTheProviderAndTheZipGoesBack() throws Exception {
        ServiceSharePeer peer = new ServiceSharePeer();
        // Creates LensSupportProvider under its authority and lists ValvoNoModePage as supported
        // before the request is sent.
        Robolectric.buildContentProvider(LensSupportProvider.class).create(LensSupportProvider.AUTHORITY).get()
                .setSupportPages(Arrays.asList("ValvoNoModePage"));
        // Creating the provider lets the resolver route the valvono authority to it.
        Robolectric.buildContentProvider(ValvoNoUriProvider.class).create();
        // Operation type 2 is the scan request, delivered to the app as if from the peer.
        peer.send(ServiceSharePeer.request(2, 2));
        ServiceOperateActivity activity = Robolectric.buildActivity(ServiceOperateActivity.class,
                shadowOf(peer.app).getNextStartedActivity()).setup().get();
        Intent scan = shadowOf(activity).getNextStartedActivityForResult().intent;
        assertEquals("com.hihonor.lens.action.AISCAN", scan.getAction());
        // taskId keys the provider calls below and names the task directory checked at the end.
        String taskId = scan.getStringExtra("taskId");

        // As the Lens app: a task id with a path in it gets nothing; the real one gets two pages.
        ContentResolver resolver = peer.app.getContentResolver();
        Bundle bad = new Bundle();
        bad.putInt("count", 2);
        bad.putString("taskId", "../" + taskId);
        // A taskId with a ../ prefix gets no key_uri_prefix back, so no writable URI is granted
        // for it.
        assertFalse(resolver.call(PROVIDER, "methodGetGrantedUri", "argGetGrantedUri", bad)
                .containsKey("key_uri_prefix"));
        Bundle ask = new Bundle();
        ask.putInt("count", 2);
        ask.putString("taskId", taskId);
        Bundle pages = resolver.call(PROVIDER, "methodGetGrantedUri", "argGetGrantedUri", ask);
        // key_uri_file_name_s holds count names joined by key_split_symbol. With count 2 it splits
        // into two names, each appended to key_uri_prefix to form a writable URI.
        String[] names = pages.getString("key_uri_file_name_s").split(pages.getString("key_split_symbol"));
        assertEquals(2, names.length);
        for (String name : names) {
            write(resolver, pages.getString("key_uri_prefix") + name, "page");
        }
        Bundle askJson = new Bundle();
        askJson.putString("taskId", taskId);
        // getContentUri returns, under key_doc_result, the URI the result JSON for this task is
        // written to.
        String json = resolver.call(PROVIDER, "getContentUri", "getContentUriArg", askJson).getString("key_doc_result");
        // The JSON lists names[0] only, yet both page names are expected in the zip.
        write(resolver, json, "[{\"fileName\":\"" + names[0] + "\"}]");

        // The result carries the JSON URI as originFileUri and the same taskId; a different taskId
        // would be answered with 2403.
        shadowOf(activity).receiveResult(scan, Activity.RESULT_OK,
                new Intent().putExtra("originFileUri", json).putExtra("taskId", taskId));

        Map<String, byte[]> files = peer.files();
        assertEquals(1, files.size());
        List<String> entries = new ArrayList<>();
        try (ZipInputStream zip = new ZipInputStream(new ByteArrayInputStream(files.values().iterator().next()))) {
            for (ZipEntry entry = zip.getNextEntry(); entry != null; entry = zip.getNextEntry()) {
                entries.add(entry.getName());
            }
        }
        // Three entries: the two page names plus one more entry.
        assertEquals(3, entries.size());
        assertTrue(entries.containsAll(Arrays.asList(names)));
        assertEquals(0, peer.next(ServiceShareResult.class).errorCode);
        // The zip task finishes the activity once it has removed the task dir.
        for (int i = 0; i < 50 && !activity.isFinishing(); i++) {
            Thread.sleep(20);
        }
        assertTrue(activity.isFinishing());
        // The task directory is valvono/<taskId> under the share file dir.
        assertFalse(new File(Logger.getShareFileDir(peer.app), "valvono/" + taskId).exists());
    }

    private static void write(ContentResolver resolver, String uri, String text) throws Exception {
        // try-with-resources closes the provider's output stream before returning, so the text is
        // written as UTF-8 before the caller goes on.
        try (OutputStream out = resolver.openOutputStream(Uri.parse(uri))) {
            out.write(text.getBytes("UTF-8"));
        }
    }
}
