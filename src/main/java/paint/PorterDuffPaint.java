/*
 * A Paint that can take its transfer mode at construction and ignores any text locale set on it,
 * since setTextLocales is overridden with an empty body.
 */
package paint;

import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.os.LocaleList;

/**
 *  可在构造时设置Xfermode的Paint
 *
 */
public final class PorterDuffPaint extends Paint {
    /**
     * constructor
     *
     */
    public PorterDuffPaint() {
        super();
    }

    /**
     * constructor
     *
     * @param flags flags
     */
    public PorterDuffPaint(int flags) {
        super(flags);
    }

    /**
     * constructor
     *
     * @param mode xfermode
     */
    public PorterDuffPaint(PorterDuff.Mode mode) {
        super();
        // The given Porter-Duff mode decides how drawn pixels combine with those already on the
        // canvas.
        setXfermode(new PorterDuffXfermode(mode));
    }

    public PorterDuffPaint(PorterDuff.Mode mode, int flags) {
        super(Paint.ANTI_ALIAS_FLAG);
        setXfermode(new PorterDuffXfermode(mode));
    }

    /**
     * setTextLocales
     *
     * @param locales locales
     */
    @Override
    public void setTextLocales(LocaleList locales) {
        //空实现，忽略文本区域设置
        return;
    }
}
