package host;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.view.View;

import java.io.File;
import java.io.FileOutputStream;

/** Draws a view to target/NAME as a person would see it (needs @GraphicsMode(NATIVE)). */
public final class Png {
    private Png() {
    }

    /** Lays the view out at width x height (height at most, unless exact) and writes it. */
    public static void write(View view, int width, int height, boolean exactHeight, String name) throws Exception {
        view.measure(View.MeasureSpec.makeMeasureSpec(width, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(height, exactHeight ? View.MeasureSpec.EXACTLY : View.MeasureSpec.AT_MOST));
        // At least 1 pixel high, because a bitmap cannot be created with zero height.
        int drawnHeight = Math.max(1, view.getMeasuredHeight());
        view.layout(0, 0, width, drawnHeight);
        Bitmap bitmap = Bitmap.createBitmap(width, drawnHeight, Bitmap.Config.ARGB_8888);
        // A light grey background shows which areas the view leaves transparent.
        bitmap.eraseColor(Color.LTGRAY);
        view.draw(new Canvas(bitmap));
        // The path is relative to the working directory, so a run from the project root writes
        // under target.
        File file = new File("target", name);
        file.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("[host] wrote " + file.getPath());
    }
}
