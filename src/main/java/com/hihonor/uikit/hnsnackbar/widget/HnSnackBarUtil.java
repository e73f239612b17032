package com.hihonor.uikit.hnsnackbar.widget;

import android.content.Context;
import android.content.res.Configuration;
import android.util.DisplayMetrics;

import com.hihonor.uikit.hnsnackbar.R;
import com.hihonor.uikit.hwcolumnsystem.widget.HwColumnSystem;

/**
 * Snackbar util
 *
 */
public final class HnSnackBarUtil {
    private static final int COLUMN_COUNT_2 = 2;

    private static final int COLUMN_COUNT_4 = 4;

    private static final int COLUMN_COUNT_6 = 6;

    private static final int COLUMN_COUNT_8 = 8;

    private static final int COLUMN_COUNT_12 = 12;

    private static final float ASPECT_RATIO_BASE = 1.0f;

    private static final float ASPECT_RATIO_THRESHOLD = 0.2f;

    /**
     * Shared by every snackbar and read only when useColumnOverride is true; stays 0 until
     * setColumn is called.
     */
    private static int sColumnOverride;

    private HnSnackBarUtil() {
    }

    /**
     * getContentPaddingHorizontal
     *
     * @param context Context;
     * @return result
     */
    public static int getContentPaddingHorizontal(Context context) {
        // Horizontal padding equals the shadow elevation; the vertical version also adds the
        // shadow's y offset.
        return context.getResources()
            .getDimensionPixelSize(R.dimen.hnsnackbar_shadow_elevation);
    }

    /**
     * getContentPaddingVertical
     *
     * @param context Context;
     * @return result
     */
    public static int getContentPaddingVertical(Context context) {
        return context.getResources()
            .getDimensionPixelSize(R.dimen.hnsnackbar_shadow_elevation)
            + context.getResources()
            .getDimensionPixelSize(R.dimen.hnsnackbar_shadow_offset_y);
    }

    /**
     * setColumn
     *
     * @param columnOverride Column override
     * @return result
     */
    public static boolean setColumn(int columnOverride) {
        // Always returns true; the value is stored unchecked.
        HnSnackBarUtil.sColumnOverride = columnOverride;
        return true;
    }

    /**
     * get HnSnackBar's suggest width
     *
     * @param context Context;
     * @return suggest width
     */
    public static int calculateSuggestWidth(Context context) {
        return calculateSuggestWidth(context, false);
    }

    /**
     * get HnSnackBar's suggest width
     *
     * @param context Context;
     * @param useColumnOverride whether to use the column count set by setColumn
     * @return suggest width
     */
    public static int calculateSuggestWidth(Context context, boolean useColumnOverride) {
        // Maps the device's total column count to the columns a snackbar should span, then turns
        // that into pixels.
        HwColumnSystem hwColumnSystem = new HwColumnSystem(context, 0);
        int columnCount;
        if (useColumnOverride) {
            columnCount = sColumnOverride;
        } else {
            columnCount = hwColumnSystem.getTotalColumnCount();
            boolean isPort = context.getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT;
            // 4 stays 4. 8 becomes 6 in portrait, 6 in landscape when square-like, otherwise 4. 12
            // becomes 6. Any other count is used unchanged.
            switch (columnCount) {
                case COLUMN_COUNT_4:
                    // using 4 columns by default in the small screen
                    columnCount = COLUMN_COUNT_4;
                    break;
                case COLUMN_COUNT_8:
                    if (isPort) {
                        // using 6 columns by default in the PORT mode
                        columnCount = COLUMN_COUNT_6;
                    } else {
                        DisplayMetrics dm = context.getResources().getDisplayMetrics();
                        // Square-like means |xdpi / ydpi - 1| < 0.2; a ratio of 1.1 gives 0.1 and
                        // picks 6 columns.
                        float aspectRatio = Math.abs(dm.xdpi / dm.ydpi - ASPECT_RATIO_BASE);
                        if (aspectRatio < ASPECT_RATIO_THRESHOLD) {
                            // using 6 columns in the condition of "SquareLike screen"
                            columnCount = COLUMN_COUNT_6;
                        } else {
                            columnCount = COLUMN_COUNT_4;
                        }
                    }
                    break;
                case COLUMN_COUNT_12:
                    // using 6 columns by default in the largest screen
                    columnCount = COLUMN_COUNT_6;
                    break;
                default:
                    // nothing to do.
            }
        }

        int width = (int) hwColumnSystem.getColumnWidth(columnCount);
        // Shadow padding on both sides; for example, 328 + 2 × 8 = 344.
        int suggestWidth = getContentPaddingHorizontal(context) * 2 + width;
        return suggestWidth;
    }
}
