/*
 * Content provider whose only working entry point is call. It answers two query methods with a
 * Bundle whose IS_SUPPORT flag comes from LogUtil.supportsDevZenroTix(). Every data method returns
 * null or 0, so the provider holds no rows.
 */
package com.hihonor.crossdeviceserviceshare.settings;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;

import common.types.Logger;

import app.stream.LogUtil;

/**
 * This class is for search local entry
 */
public class SearchProvider extends ContentProvider {
    private static final String TAG = "SearchProvider";

    /**
     * 根据设备是否支持共享，告知搜索入口进行显示或隐藏
     */
    @Override
    public final Bundle call(String method, String arg, Bundle extras) {
        Logger.logInfo(TAG, "call method = " + method + " ; arg = " + arg + " ; extras = " + extras);

        // A null or empty arg returns null before the method name is checked, even for the two
        // known methods.
        if (TextUtils.isEmpty(arg)) {
            return null;
        }
        Bundle data = null;
        // Both method names get the same answer. Any other name is logged and returns null, so
        // callers must handle a null Bundle.
        if ("checkResIsSupportToSearch".equals(method) || "checkMenuIsSupportToShow".equals(method)) {
            data = new Bundle();
            boolean isSupport = LogUtil.supportsDevZenroTix();
            if (isSupport) {
                Logger.logInfo(TAG, "Support To Show");
            } else {
                Logger.logInfo(TAG, "Not Support To Hide");
            }
            data.putBoolean("IS_SUPPORT", isSupport);
        } else {
            Logger.logWarn(TAG, "call unexpected method : " + method);
        }
        return data;
    }

    @Override
    public final boolean onCreate() {
        return false;
    }

    @Override
    public final Cursor query(Uri uri, String[] projection, String whereClause, String[] whereArgs,
            String sortOrder) {
        return null;
    }

    @Override
    public final String getType(Uri uri) {
        return null;
    }

    @Override
    public final Uri insert(Uri uri, ContentValues values) {
        return null;
    }

    @Override
    public final int delete(Uri uri, String whereClause, String[] whereArgs) {
        return 0;
    }

    @Override
    public final int update(Uri uri, ContentValues values, String whereClause,
            String[] whereArgs) {
        return 0;
    }
}
