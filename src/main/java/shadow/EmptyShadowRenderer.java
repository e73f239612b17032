/*
 * A ShadowRenderer whose draw paints nothing, although its base constructor still reads the
 * shape's outline.
 */
package shadow;

import android.graphics.Canvas;

public final class EmptyShadowRenderer extends BaseShadowRenderer {
    public EmptyShadowRenderer(final ShadowConfig shadowConfig) {
        super(shadowConfig);
    }

    @Override
    public final void draw(Canvas canvas) {}
}
