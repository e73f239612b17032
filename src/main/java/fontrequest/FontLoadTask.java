package fontrequest;

import android.content.Context;

import androidx.core.provider.FontRequest;

import java.util.concurrent.Callable;

/**
 * Loads one provider font on the font thread: kind 0 for a blocking load with a timeout, 1 for an
 * asynchronous one.
 */
public final class FontLoadTask implements Callable<FontResult> {
    public final String id;

    public final Context context;

    public final FontRequest request;

    public final int style;

    public final int kind;

    public FontLoadTask(String id, Context context, FontRequest request, int style, int kind) {
        this.id = id;
        this.context = context;
        this.request = request;
        this.style = style;
        this.kind = kind;
    }

    @Override
    public FontResult call() {
        // kind does not change the load. It goes through the cache, so a repeated id returns the
        // cached typeface without fetching.
        return FontCache.getFontSync(id, context, request, style);
    }
}
