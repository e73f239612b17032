// Stand-in for the maker's UI-kit continuous-curvature corner helper (com.hihonor.uikit.hncurvatureround):
// plain round-rect corners instead of G2 curves.
package com.hihonor.uikit.hncurvatureround.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Path;
import android.graphics.RectF;
import android.graphics.Region;
import android.view.View;

public class HnCurvatureRoundUtils {
    /** Plain circular-arc corners, the only kind this stand-in draws. */
    public static final int ROUND_TYPE_NORMAL = 0;

    private HnCurvatureRoundUtils() {
    }

    public static void setG2Enable(View view, boolean enable) {
        // G2 corners are not available; views keep their plain rounded corners.
    }

    public static int getWidgetsRoundType(View view) {
        return ROUND_TYPE_NORMAL;
    }

    public static void clipCanvasWithType(Context context, Canvas canvas, Path path, int roundType, RectF bounds,
            float[] radii) {
        path.addRoundRect(bounds, radii, Path.Direction.CW);
        canvas.clipPath(path);
    }

    public static void clipCanvasWithType(Context context, Canvas canvas, Path path, int roundType, RectF bounds,
            float[] radii, Region.Op op) {
        path.addRoundRect(bounds, radii, Path.Direction.CW);
        if (op == Region.Op.DIFFERENCE) {
            canvas.clipOutPath(path);
        } else {
            canvas.clipPath(path);
        }
    }
}
