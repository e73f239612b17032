/*
 * Packages a scanned-document folder for a share request and returns the archive through the
 * activity. It checks the folder, then reads a JSON text from a content URI. It then zips the
 * folder's .jpg images (unless jsonOnly is set) together with its .json files into a timestamped
 * DOC_SCAN_ archive. Every failure inside the zip step collapses to a null file, which deletes the
 * folder and finishes the activity with code 2404. Success sends the result, deletes the folder
 * and finishes with 0. The folder is deleted on both outcomes, but not when it was already missing
 * at the start.
 */
package app.valvono;

import android.net.Uri;
import android.text.TextUtils;

import com.hihonor.deviceserviceshare.servicetransfer.ServiceOperateActivity;

import common.types.Logger;
import ixrilix.protocol.ServiceShareRequest;
import ocrscan.ExtensionFileFilter;
import scan.ScanConfig;

import java.io.BufferedOutputStream;
import java.io.BufferedReader;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.zip.ZipOutputStream;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public final class ValvoNoZipTask implements Runnable {

    public final ServiceShareRequest request;

    public final ServiceOperateActivity activity;

    /**
     * Folder name resolved to a path by Logger.getValvoNoDirPath; it is also passed back to the
     * activity together with the zip.
     */
    public final String valvoNoDirName;

    /**
     * Content URI string of the document JSON; an empty value makes the zip step fail.
     */
    public final String docJsonUri;

    /**
     * When true, images are skipped and only the folder's .json files go into the archive.
     */
    public final boolean jsonOnly;

    public ValvoNoZipTask(ServiceOperateActivity activity, ServiceShareRequest request, String valvoNoDirName, String docJsonUri, boolean jsonOnly) {
        this.activity = activity;
        this.request = request;
        this.valvoNoDirName = valvoNoDirName;
        this.docJsonUri = docJsonUri;
        this.jsonOnly = jsonOnly;
    }

    @Override // java.lang.Runnable
    public final void run() {
        File file;
        File zipValvoNoFile;
        ServiceOperateActivity serviceOperateActivity = this.activity;
        ServiceShareRequest serviceShareRequest = this.request;
        String dirName = this.valvoNoDirName;
        String jsonUri = this.docJsonUri;
        boolean onlyJson = this.jsonOnly;
        int operateState = serviceOperateActivity.currentState;
        File valvoNoDir = new File(Logger.getValvoNoDirPath(serviceOperateActivity, dirName));
        // A missing or non-directory folder finishes at once with 2404 and, unlike later failures,
        // deletes nothing.
        if (!valvoNoDir.exists() || !valvoNoDir.isDirectory()) {
            Logger.warn("ServiceOperateActivity", "processValvoNoFile: valvoNoDir " + dirName + " not exist.");
            serviceOperateActivity.finishWithCode(2404);
            return;
        }
        ArrayList fileCache = ScanConfig.list;
        // The folder is known to exist after the check above, so in practice only an empty URI
        // string leads to the null result here.
        if (!valvoNoDir.exists() || TextUtils.isEmpty(jsonUri)) {
            Logger.warn("OcrScanUtils", "zipValvoNoFile: param is null.");
            file = null;
        } else {
            // Start time for the speedTime figure logged on success.
            long currentTimeMillis = System.currentTimeMillis();
            Uri parse = Uri.parse(jsonUri);
            if (parse == null) {
                Logger.warn("OcrScanUtils", "zipValvoNoFile: uri is null.");
                zipValvoNoFile = null;
            } else {
                StringBuilder jsonBuilder = new StringBuilder();
                InputStream inputStream = null;
                BufferedReader bufferedReader = null;
                try {
                    inputStream = serviceOperateActivity.getContentResolver().openInputStream(parse);
                    bufferedReader = new BufferedReader(new InputStreamReader(inputStream, StandardCharsets.UTF_8));
                    while (true) {
                        String readLine = bufferedReader.readLine();
                        if (readLine == null) {
                            break;
                        }
                        // Lines are joined without their line breaks, so a multi-line JSON file
                        // becomes one string.
                        jsonBuilder.append(readLine);
                    }
                } catch (FileNotFoundException e) {
                    Logger.warn("FileUtils", "readStrFromUri: catch FileNotFoundException.");
                } catch (SecurityException e) {
                    Logger.warn("FileUtils", "readStrFromUri: catch SecurityException.");
                } catch (IOException e) {
                    Logger.warn("FileUtils", "readStrFromUri: catch IOException.");
                } finally {
                    Logger.closeQuietly(inputStream);
                    Logger.closeQuietly(bufferedReader);
                }
                String docJsonStr = jsonBuilder.toString();
                // An unreadable or empty document gives a null zip, and the folder is then deleted
                // below.
                if (TextUtils.isEmpty(docJsonStr)) {
                    Logger.warn("OcrScanUtils", "zipValvoNoFile: docJsonStr is null.");
                    zipValvoNoFile = null;
                } else {
                    zipValvoNoFile = null;
                    // Leaves zipValvoNoFile null when the images are required but missing.
                    collect:
                    {
                        ArrayList<File> zipFileList = new ArrayList<>();
                        if (!onlyJson) {
                            // listFiles returns null if the folder cannot be listed; a null result
                            // and an empty array both stop the zip when images are required.
                            File[] imageFiles = valvoNoDir.listFiles(new ExtensionFileFilter(".jpg"));
                            if (imageFiles == null || imageFiles.length <= 0) {
                                Logger.warn("OcrScanUtils", "zipValvoNoFile: valvoNoDir " + valvoNoDir.getName() + " not have any jpg file.");
                                break collect;
                            }
                            zipFileList.addAll(Arrays.asList(imageFiles));
                            ArrayList<String> imageNameList = new ArrayList<>();
                            if (TextUtils.isEmpty(docJsonStr)) {
                                Logger.debug("OcrScanUtils", "getImageNameListFromResult: jsonStr is null.");
                            } else {
                                try {
                                    // The document is read as a JSON array of objects, and each
                                    // object with a non-empty fileName contributes that name. For
                                    // example, [{"fileName":"a.jpg"},{"fileName":""},5] gives
                                    // ["a.jpg"]. A parse error keeps the names collected so far.
                                    JSONArray jsonArray = new JSONArray(docJsonStr);
                                    for (int index = 0; index < jsonArray.length(); index++) {
                                        if (jsonArray.get(index) instanceof JSONObject) {
                                            JSONObject jsonObject = (JSONObject) jsonArray.get(index);
                                            if (jsonObject.has("fileName") && !TextUtils.isEmpty(jsonObject.getString("fileName"))) {
                                                imageNameList.add(jsonObject.getString("fileName"));
                                            }
                                        }
                                    }
                                    Logger.info("OcrScanUtils", "getImageNameListFromResult: imageNameList: " + imageNameList);
                                } catch (JSONException e) {
                                    Logger.warn("OcrScanUtils", "getImageNameListFromResult: catch JSONException.");
                                }
                            }
                            // Images not named in the document are only logged and are still
                            // zipped, so the name list affects logging alone.
                            for (File imageFile : zipFileList) {
                                if (!imageNameList.contains(imageFile.getName())) {
                                    Logger.debug("OcrScanUtils", "zipValvoNoFile: contentJson not contain info of file:" + Logger.maskPath(imageFile.getPath()));
                                }
                            }
                        }
                        // The .json files are required in both modes; without any of them the zip
                        // fails even if images were found.
                        File[] jsonFiles = valvoNoDir.listFiles(new ExtensionFileFilter(".json"));
                        if (jsonFiles == null || jsonFiles.length <= 0) {
                            Logger.warn("OcrScanUtils", "zipValvoNoFile: valvoNoDir " + valvoNoDir.getName() + " not have any json file.");
                            zipValvoNoFile = null;
                        } else {
                            zipFileList.addAll(Arrays.asList(jsonFiles));
                            // The name comes from Logger.generateTimestamp(), and the archive is
                            // written into the activity's Logger.getZipOutputDir directory.
                            String zipName = "DOC_SCAN_" + Logger.generateTimestamp() + ".zip";
                            File zipTarget = new File(Logger.getZipOutputDir(serviceOperateActivity), zipName);
                            System.currentTimeMillis();
                            BufferedOutputStream bufferedOutputStream = null;
                            ZipOutputStream zipOutputStream = null;
                            boolean zipFailed = false;
                            try {
                                // A 1 MiB buffer on the file stream. Write errors are logged and
                                // mark the zip as failed, so a partial zip left on disk is
                                // rejected below.
                                bufferedOutputStream = new BufferedOutputStream(new FileOutputStream(zipTarget), 1048576);
                                zipOutputStream = new ZipOutputStream(bufferedOutputStream);
                                // Entries are added in list order, images first and then JSON
                                // files, each with an empty prefix. Files that no longer exist are
                                // skipped with a debug log rather than treated as errors.
                                int size = zipFileList.size();
                                for (int index = 0; index < size; index++) {
                                    File entryFile = zipFileList.get(index);
                                    if (entryFile != null && entryFile.exists()) {
                                        Logger.addFileToZip(entryFile, zipOutputStream, "");
                                    } else {
                                        Logger.debug("FileUtils", "zipFiles: file not exist.");
                                    }
                                }
                                if (!TextUtils.isEmpty(null)) {
                                    zipOutputStream.setComment(null);
                                }
                            } catch (FileNotFoundException e) {
                                Logger.warn("FileUtils", "zipFiles: catch FileNotFoundException.");
                                zipFailed = true;
                            } catch (IOException e) {
                                Logger.warn("FileUtils", "zipFiles: catch IOException.");
                                zipFailed = true;
                            } finally {
                                // Closing the zip stream writes the archive's closing records and
                                // closes the buffered stream beneath it, so it must come before
                                // the second close.
                                Logger.closeQuietly(zipOutputStream);
                                Logger.closeQuietly(bufferedOutputStream);
                            }
                            System.currentTimeMillis();
                            Logger.performance("FileUtils");
                            // A zip counts as produced only if no write error occurred and it
                            // exists, is a regular file and is non-empty.
                            if (!zipFailed && zipTarget.exists() && zipTarget.isFile() && zipTarget.length() > 0) {
                                // For example, two images and one JSON file log fileNum: 3.
                                // fileNum counts list entries, including any skipped because they
                                // vanished. speedTime is the milliseconds since the start of the
                                // zip step.
                                StringBuilder message = androidx.activity.OutlinedHelpers.builderOf("[CrossFileTag] zipValvoNoFile: ", zipName, " size: ");
                                message.append(zipTarget.length());
                                message.append(", fileNum: ");
                                message.append(zipFileList.size());
                                message.append(", speedTime: ");
                                message.append(System.currentTimeMillis() - currentTimeMillis);
                                Logger.info("OcrScanUtils", message.toString());
                                zipValvoNoFile = zipTarget;
                            } else {
                                // A failed or empty zipTarget is not removed here; only the null
                                // result is passed on.
                                Logger.warn("OcrScanUtils", "zipValvoNoFile: " + zipName + " is empty.");
                                zipValvoNoFile = null;
                            }
                        }
                    }
                }
            }
            file = zipValvoNoFile;
        }
        // Each failure inside the zip step arrives here as a null file, so the source folder is
        // removed and 2404 reported.
        if (file == null || !file.exists()) {
            Logger.warn("ServiceOperateActivity", "processValvoNoFile: zipValvoNoFile error.");
            Logger.deleteFileAt(valvoNoDir.getPath());
            serviceOperateActivity.finishWithCode(2404);
            return;
        }
        // The folder name and zip file are handed to the activity before the source folder is
        // deleted; the zip file itself is not deleted here.
        serviceOperateActivity.sendServiceReturnResult(serviceShareRequest, dirName, file);
        Logger.deleteFileAt(valvoNoDir.getPath());
        serviceOperateActivity.finishWithCode(0);
    }
}
