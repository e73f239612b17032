/*
 * Key objects are compared by value: equal resources and equal themes give equal keys, and the
 * hash is built from the same two fields, so equal keys always hash alike.
 */
package res;

import android.content.res.Resources;

import androidx.core.util.ObjectsCompat;

/**
 * Cache key of inflated color state lists: the resources and the theme they were inflated for.
 */
public final class ColorStateListKey {
    public final Resources resources;

    public final Resources.Theme theme;

    public ColorStateListKey(Resources resources, Resources.Theme theme) {
        this.resources = resources;
        this.theme = theme;
    }

    @Override
    public boolean equals(Object other) {
        if (this == other) {
            return true;
        }
        if (other == null || getClass() != other.getClass()) {
            return false;
        }
        ColorStateListKey key = (ColorStateListKey) other;
        // resources is compared with a direct equals call, so it must not be null; theme may be
        // null, and a null theme matches only another null theme.
        return resources.equals(key.resources) && ObjectsCompat.equals(theme, key.theme);
    }

    @Override
    public int hashCode() {
        return ObjectsCompat.hash(resources, theme);
    }
}
