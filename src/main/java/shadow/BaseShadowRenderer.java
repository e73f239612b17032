package shadow;

import android.graphics.Outline;
import android.graphics.Rect;
import android.graphics.RectF;

/**
 * Reads the outline radius and size once at construction, so later shape changes are not picked
 * up.
 */
public abstract class BaseShadowRenderer implements ShadowRenderer {
    public final ShadowConfig config;

    /**
     * The bounds of the outline, starting at the origin.
     */
    public final RectF bounds = new RectF();

    /**
     * The corner radius of the outline.
     */
    public float radius;

    public BaseShadowRenderer(ShadowConfig shadowConfig) {
        config = shadowConfig;
        final Outline outline = new Outline();
        shadowConfig.shape.getOutline(outline);
        radius = outline.getRadius();
        final Rect boundingBox = new Rect();
        outline.getRect(boundingBox);
        // Only width and height are kept, so the bounds always start at the origin whatever the
        // outline offset.
        bounds.right = boundingBox.width();
        bounds.bottom = boundingBox.height();
    }
}
