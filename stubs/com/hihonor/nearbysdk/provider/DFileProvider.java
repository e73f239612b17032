// Stand-in for the nearby SDK's file provider com.hihonor.nearbysdk.provider.DFileProvider: it
// hands out a content URI for a file under the given authority, as androidx FileProvider does.
package com.hihonor.nearbysdk.provider;

import android.content.Context;
import android.net.Uri;

import androidx.core.content.FileProvider;

import java.io.File;

public class DFileProvider extends FileProvider {
    public static Uri getUriForFile(Context context, String authority, File file) {
        return FileProvider.getUriForFile(context, authority, file);
    }
}
