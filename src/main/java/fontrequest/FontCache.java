/*
 * getFontSync first tries the LRU cache by id. On a miss it fetches the font family from its
 * provider, turns the fetch into a status with statusOf, builds a Typeface for the requested style
 * and caches it under id. The executor is the single background thread that FontLoadTask runs on.
 * lock guards pendingReplies, whose per-id lists a kind 1 ResultCallback removes and answers when
 * a load for that id ends.
 */
package fontrequest;

import android.content.Context;
import android.content.pm.PackageManager;
import android.graphics.Typeface;

import androidx.collection.LruCache;
import androidx.collection.SimpleArrayMap;
import androidx.core.graphics.TypefaceCompat;
import androidx.core.provider.FontRequest;
import androidx.core.provider.FontsContractCompat;

import java.util.ArrayList;
import java.util.concurrent.LinkedBlockingDeque;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

/**
 * Provider fonts already loaded (by request id and style), the thread that loads them, and the
 * replies waiting for a load in progress.
 */
public final class FontCache {
    /**
     * Holds up to 16 typefaces keyed by id alone; style is not added to the key here.
     */
    public static final LruCache<String, Typeface> cache = new LruCache<>(16);

    /**
     * With zero core threads and a maximum of one, tasks wait in the unbounded deque and run one
     * at a time. The idle thread ends after 10 seconds and runs at priority 2.
     */
    public static final ThreadPoolExecutor executor = new ThreadPoolExecutor(0, 1, 10000L, TimeUnit.MILLISECONDS,
            new LinkedBlockingDeque<>(), runnable -> {
                Thread thread = new Thread(runnable, "fonts-androidx");
                thread.setPriority(Thread.MIN_PRIORITY + 1);
                return thread;
            });

    public static final Object lock = new Object();

    public static final SimpleArrayMap<String, ArrayList<ResultCallback>> pendingReplies = new SimpleArrayMap<>();

    private FontCache() {
    }

    /**
     * Loads the font now on this thread. Status -1: provider not found, -2: wrong certificates,
     * -3: the typeface could not be built, 1: no font, other: the provider's result code.
     */
    public static FontResult getFontSync(String id, Context context, FontRequest request, int style) {
        Typeface cached = cache.get(id);
        if (cached != null) {
            return new FontResult(cached);
        }
        FontsContractCompat.FontFamilyResult result;
        try {
            result = FontsContractCompat.fetchFonts(context, null, request);
        } catch (PackageManager.NameNotFoundException e) {
            return new FontResult(-1);
        }
        // Any nonzero status returns before a typeface is built; for example, an empty font list
        // yields 1.
        int status = statusOf(result);
        if (status != 0) {
            return new FontResult(status);
        }
        Typeface typeface = TypefaceCompat.createFromFontInfo(context, null, result.getFonts(), style);
        if (typeface == null) {
            return new FontResult(-3);
        }
        cache.put(id, typeface);
        return new FontResult(typeface);
    }

    private static int statusOf(FontsContractCompat.FontFamilyResult result) {
        if (result.getStatusCode() != FontsContractCompat.FontFamilyResult.STATUS_OK) {
            // Every failing family status other than wrong certificates is reported as -3.
            return result.getStatusCode() == FontsContractCompat.FontFamilyResult.STATUS_WRONG_CERTIFICATES ? -2 : -3;
        }
        FontsContractCompat.FontInfo[] fonts = result.getFonts();
        if (fonts == null || fonts.length == 0) {
            return 1;
        }
        for (FontsContractCompat.FontInfo font : fonts) {
            int code = font.getResultCode();
            if (code != FontsContractCompat.Columns.RESULT_CODE_OK) {
                // The first font whose result code is not OK decides the status: a negative code
                // becomes -3 and a positive code is returned unchanged.
                return code < 0 ? -3 : code;
            }
        }
        return 0;
    }
}
