/*
 * Contract for objects that paint a shadow onto a given Canvas.
 */
package shadow;

import android.graphics.Canvas;

public interface ShadowRenderer {

    void draw(Canvas canvas);
}
