/*
 * Mutable set of inputs for a shadow renderer: the outline shape, the colors, the layer flag bits
 * and the resources used for screen density.
 */
package shadow;

import android.content.res.Resources;
import android.graphics.Color;
import android.graphics.drawable.shapes.Shape;

public final class ShadowConfig {
    /**
     * Default color used for the drop-shadow card layer.
     */
    public int shadowColor = Color.parseColor("#33256FFF");

    public int[] blobColors;

    public int[] gradientColors;

    public Shape shape;

    public int flags;

    public Resources resources;
}
