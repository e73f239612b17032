/*
 * Exposes app-private files to another package through ContentProvider.call, while every row
 * operation is a no-op. Each recognised method/arg pair builds timestamped file names and turns
 * the files into FileProvider content URIs under one fixed authority. It grants those URIs to one
 * fixed package, writes the results into the caller's bundle and returns that bundle. The first
 * pair only mints URIs for a batch of image names, while the other two create an empty file first
 * and return a single URI. Empty or unrecognised method/arg values fall through to the superclass.
 */
package com.hihonor.deviceserviceshare.servicetransfer;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;

import androidx.activity.OutlinedHelpers;
import androidx.core.content.FileProvider;

import scan.ScanConfig;
import common.types.Logger;

import java.io.File;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;

public class ValvoNoUriProvider extends ContentProvider {
    /**
     * Row operations are unsupported: delete and update report zero rows, and insert, getType and
     * query return null.
     */
    @Override
    public final int delete(Uri uri, String selection, String[] selectionArgs) {
        return 0;
    }

    @Override
    public final String getType(Uri uri) {
        return null;
    }

    @Override
    public final Uri insert(Uri uri, ContentValues contentValues) {
        return null;
    }

    @Override
    public final boolean onCreate() {
        return false;
    }

    @Override
    public final Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
        return null;
    }

    @Override
    public final int update(Uri uri, ContentValues contentValues, String selection, String[] selectionArgs) {
        return 0;
    }

    @Override
    public final Bundle call(String method, String arg, Bundle bundle) {
        // Both method and arg must be non-empty to reach any handler; otherwise the call is logged
        // at debug level and passed to the superclass.
        if (!TextUtils.isEmpty(method) && !TextUtils.isEmpty(arg)) {
            Logger.info("ValvoNoUriProvider", "call method :" + method + " arg:" + arg);
            // Batch image branch: mints one content URI per page in the task directory without
            // creating the files, and returns them as a shared prefix plus a slash-separated list
            // of names.
            if (TextUtils.equals(method, "methodGetGrantedUri") && TextUtils.equals(arg, "argGetGrantedUri")) {
                Context context = getContext();
                ArrayList configList = ScanConfig.list;
                // A missing bundle or context returns null, while each later validation failure
                // returns the caller's bundle unchanged, with no result keys set.
                if (bundle == null || context == null) {
                    Logger.warn("OcrScanUtils", "provideImgGrantedUris bundle is null");
                    return null;
                }
                String fileNames = null;
                // An absent count reads as 0, which returns the bundle untouched.
                int count = bundle.getInt("count", 0);
                if (count == 0) {
                    Logger.warn("OcrScanUtils", "provideImgGrantedUris count is 0.");
                    return bundle;
                }
                String taskId = bundle.getString("taskId", "");
                if (TextUtils.isEmpty(taskId)) {
                    Logger.warn("OcrScanUtils", "provideImgGrantedUris: the taskId from honor lens is null.");
                    return bundle;
                }
                if (!isValidTaskId(taskId)) {
                    Logger.warn("OcrScanUtils", "provideImgGrantedUris: the taskId from honor lens is invalid.");
                    return bundle;
                }
                // uriPrefix and fileNames stay null when no URI is produced, and are still written
                // to the bundle as null.
                String uriPrefix = null;
                for (int index = 0; index < count; index++) {
                    // Each name is "DOC_SCAN_" plus the current time to the millisecond, plus
                    // "_<index>" after the first page, plus ".jpg".
                    StringBuilder builder = new StringBuilder("DOC_SCAN_");
                    String dateFormat = "yyyyMMdd_HHmmssSSS";
                    if (TextUtils.isEmpty(dateFormat)) {
                        Logger.debug("CommonUtils", "getDateFormatStr: param is null, use default format.");
                        dateFormat = "yyyyMMdd_HHmmss";
                    }
                    // The pattern yields an 8-digit date, an underscore and a 9-digit time with
                    // milliseconds, so the third page is named DOC_SCAN_<date>_<time>_2.jpg.
                    builder.append(new SimpleDateFormat(dateFormat).format(new Date(System.currentTimeMillis())));
                    // Pages made within the same millisecond get an index, so no two share a file.
                    if (index > 0) {
                        builder.append('_').append(index);
                    }
                    builder.append(".jpg");
                    String fileName = builder.toString();
                    Uri uriWithFileProvider = FileProvider.getUriForFile(context,
                            "com.hihonor.crossdeviceserviceshare.provider",
                            new File(Logger.getTaskDir(context, taskId), fileName));
                    if (uriWithFileProvider == null) {
                        Logger.debug("OcrScanUtils", "provideImgGrantedUris: uri is null, fileName: " + fileName);
                    } else {
                        context.grantUriPermission("com.hihonor.lens", uriWithFileProvider, 3);
                        String uriString = uriWithFileProvider.toString();
                        int lastIndexOf = uriString.lastIndexOf("/") + 1;
                        String namePart = uriString.substring(lastIndexOf);
                        // The prefix is taken from the first URI only, so every later URI is
                        // assumed to share it; names are joined with '/', giving n0/n1/n2 for
                        // three pages, matching key_split_symbol.
                        if (TextUtils.isEmpty(fileNames)) {
                            uriPrefix = uriString.substring(0, lastIndexOf);
                            fileNames = namePart;
                        } else {
                            fileNames = fileNames + "/" + namePart;
                        }
                    }
                }
                bundle.putString("key_package_name", "com.hihonor.crossdeviceserviceshare");
                bundle.putString("key_uri_file_name_s", fileNames);
                bundle.putString("key_uri_prefix", uriPrefix);
                bundle.putString("key_split_symbol", "/");
                Logger.info("OcrScanUtils", "provideImgGrantedUris: taskId: " + taskId + ", count: " + count + ", uriPrefix: " + uriPrefix);
                return bundle;
            } else if (TextUtils.equals(method, "getContentUri") && TextUtils.equals(arg, "getContentUriArg")) {
                Context context = getContext();
                ArrayList configList = ScanConfig.list;
                if (context == null) {
                    Logger.warn("OcrScanUtils", "provideJsonGrantedUris: context is null.");
                    return null;
                }
                // A null bundle is replaced, so once a context exists the reply is never null;
                // without a valid taskId it comes back with no result key.
                if (bundle == null) {
                    bundle = new Bundle();
                }
                String taskId = bundle.getString("taskId", "");
                if (!TextUtils.isEmpty(taskId) && isValidTaskId(taskId)) {
                    try {
                        StringBuilder builder = new StringBuilder("DOC_SCAN_");
                        builder.append(Logger.getTimeStamp());
                        builder.append(".json");
                        String fileName = builder.toString();
                        File file = new File(Logger.getTaskDir(context, taskId), fileName);
                        // createNewFile returns false when the file already exists, and then no
                        // URI is returned; an IOException likewise leaves the bundle without a
                        // result key.
                        if (!file.createNewFile()) {
                            Logger.warn("OcrScanUtils", "provideJsonGrantedUris: file create fail.");
                        } else {
                            Uri uriWithFileProvider = FileProvider.getUriForFile(context,
                                    "com.hihonor.crossdeviceserviceshare.provider", file);
                            context.grantUriPermission("com.hihonor.lens", uriWithFileProvider, 3);
                            if (uriWithFileProvider == null || TextUtils.isEmpty(uriWithFileProvider.toString())) {
                                Logger.warn("OcrScanUtils", "provideJsonGrantedUris: uri is null, fileName: " + fileName);
                            } else {
                                bundle.putString("key_doc_result", uriWithFileProvider.toString());
                                Logger.info("OcrScanUtils", "provideJsonGrantedUris: taskId: " + taskId + ", Json: " + file.getName());
                            }
                        }
                    } catch (IOException e) {
                        Logger.warn("OcrScanUtils", "provideJsonGrantedUris: catch IOException.");
                    }
                } else {
                    Logger.warn("OcrScanUtils", "provideJsonGrantedUris: the taskId from honor lens is null or invalid.");
                }
                return bundle;
            } else if (TextUtils.equals(method, "getScanFileUri") && TextUtils.equals(arg, "argScanFileUri")) {
                Context context = getContext();
                ArrayList configList = ScanConfig.list;
                if (context == null) {
                    Logger.warn("OcrScanUtils", "provideJsonGrantedUris: context is null.");
                    return null;
                }
                if (bundle == null) {
                    bundle = new Bundle();
                }
                String taskId = bundle.getString("taskId", "");
                String modeType = bundle.getString("modeType", "");
                String fileType = bundle.getString("fileType", "");
                if (!TextUtils.isEmpty(taskId) && !TextUtils.isEmpty(modeType) && !TextUtils.isEmpty(fileType) && ScanConfig.fileTypes.contains(fileType)) {
                    try {
                        String fileName = OutlinedHelpers.scanFilePrefix(modeType) + Logger.getTimeStamp() + ScanConfig.fileSuffixes.get(fileType);
                        File file = new File(Logger.getScanDir(context), fileName);
                        if (!file.createNewFile()) {
                            Logger.warn("OcrScanUtils", "provideUnifiedScanFileUri: file create fail.");
                        } else {
                            Uri uriWithFileProvider = FileProvider.getUriForFile(context,
                                    "com.hihonor.crossdeviceserviceshare.provider", file);
                            context.grantUriPermission("com.hihonor.lens", uriWithFileProvider, 3);
                            if (uriWithFileProvider == null || TextUtils.isEmpty(uriWithFileProvider.toString())) {
                                Logger.warn("OcrScanUtils", "provideUnifiedScanFileUri: uri is null, fileName: " + fileName);
                            } else {
                                bundle.putString("key_file_uri", uriWithFileProvider.toString());
                                Logger.info("OcrScanUtils", "provideUnifiedScanFileUri: taskId: " + taskId + ", modeType: " + modeType + ", fileType: " + fileType);
                            }
                        }
                    } catch (IOException e) {
                        Logger.warn("OcrScanUtils", "provideUnifiedScanFileUri: catch IOException.");
                    }
                } else {
                    Logger.warn("OcrScanUtils", "provideUnifiedScanFileUri: param error, taskId: " + taskId + ", modeType: " + modeType + ", fileType: " + fileType);
                }
                return bundle;
            } else {
                // Non-empty but unrecognised method/arg pairs go to the superclass.
                return super.call(method, arg, bundle);
            }
        }
        Logger.debug("ValvoNoUriProvider", "param empty, method :" + method + " arg:" + arg);
        return super.call(method, arg, bundle);
    }

    /**
     * Accepts a task id only as a single path component: non-empty, not "." or "..", and free of
     * '/', '\\' and NUL. So "task1" passes while "a/b" and ".." fail, and the id cannot name a
     * parent or nested path.
     */
    private static boolean isValidTaskId(String taskId) {
        return !TextUtils.isEmpty(taskId) && !".".equals(taskId) && !"..".equals(taskId)
                && taskId.indexOf('/') < 0 && taskId.indexOf('\\') < 0 && taskId.indexOf('\0') < 0;
    }
}
