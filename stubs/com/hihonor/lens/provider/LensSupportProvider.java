// Stand-in for the Honor Lens app's provider (authority com.hihonor.lens.provider.LensSupportProvider):
// it answers which scan pages the Lens app offers. "inquireMultiPages" gives the list under
// "supportPages"; "inquireSinglePage" gives, under the page name in the query uri's pageName, whether
// that page is offered. "sync_result_is_valid" is false while the app is still loading its pages
// (the host sets how many answers that lasts). The host installs it with
// Robolectric.buildContentProvider(LensSupportProvider.class).create(AUTHORITY) and sets its pages.
package com.hihonor.lens.provider;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;

import java.util.ArrayList;
import java.util.List;

public class LensSupportProvider extends ContentProvider {
    public static final String AUTHORITY = "com.hihonor.lens.provider.LensSupportProvider";

    private final List<String> pages = new ArrayList<>();
    private int loadingAnswers;

    /** The pages this Lens app offers. */
    public void setSupportPages(List<String> supportPages) {
        pages.clear();
        pages.addAll(supportPages);
    }

    /** The next answers are given while the pages are still loading (not valid). */
    public void setLoadingAnswers(int count) {
        loadingAnswers = count;
    }

    @Override
    public Bundle call(String method, String arg, Bundle extras) {
        Bundle result = new Bundle();
        boolean valid = loadingAnswers <= 0;
        loadingAnswers--;
        result.putBoolean("sync_result_is_valid", valid);
        if (!valid) {
            return result;
        }
        if ("inquireMultiPages".equals(method)) {
            result.putStringArrayList("supportPages", new ArrayList<>(pages));
        } else if ("inquireSinglePage".equals(method) && extras != null) {
            String page = Uri.parse(extras.getString("queryUri", "")).getQueryParameter("pageName");
            if (page != null) {
                result.putBoolean(page, pages.contains(page));
            }
        } else {
            throw new IllegalArgumentException("unknown method " + method);
        }
        return result;
    }

    @Override
    public boolean onCreate() {
        return true;
    }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
        return null;
    }

    @Override
    public String getType(Uri uri) {
        return null;
    }

    @Override
    public Uri insert(Uri uri, ContentValues values) {
        return null;
    }

    @Override
    public int delete(Uri uri, String selection, String[] selectionArgs) {
        return 0;
    }

    @Override
    public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
        return 0;
    }
}
