/*
 * Bundles what loading an animation's image assets needs: a folder path that always ends with '/',
 * a map of assets, and a Context taken from the View that hosts the drawable. Without a View host,
 * the given map is replaced by an empty one and the Context is null.
 */
package app.animation;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.view.View;

import java.util.HashMap;
import java.util.Map;

import com.airbnb.lottie.utils.Logger;

public final class AnimationAssetConfig {
    public static final Object lock = new Object();
    public final String imageAssetsFolder;
    public final Map imageAssets;
    public final Context context;

    public AnimationAssetConfig(Drawable.Callback callback, String imageAssetsFolder, Map imageAssets) {
        if (!TextUtils.isEmpty(imageAssetsFolder)) {
            // Adds a trailing slash so file names can be appended directly, e.g. "images" becomes
            // "images/"; a null or empty folder is kept as given.
            char lastChar = imageAssetsFolder.charAt(imageAssetsFolder.length() - 1);
            if (lastChar != '/') {
                imageAssetsFolder = imageAssetsFolder + '/';
            }
        }
        this.imageAssetsFolder = imageAssetsFolder;
        if (!(callback instanceof View)) {
            Logger.warning("LottieDrawable must be inside of a view for images to work.");
            this.imageAssets = new HashMap();
            context = null;
            return;
        }
        context = ((View) callback).getContext();
        this.imageAssets = imageAssets;
    }
}
