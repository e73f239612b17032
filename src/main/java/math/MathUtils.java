package math;

import android.graphics.PointF;

/**
 * Shared scratch objects of the animation value maths.
 */
public final class MathUtils {
    /**
     * Shared and mutable, so callers must not keep it across calls or use it from several threads.
     */
    public static final PointF tempPoint = new PointF();

    private MathUtils() {
    }
}
