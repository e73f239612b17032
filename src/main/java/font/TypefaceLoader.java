/*
 * createTypeface turns a font resource entry into a Typeface. A provider entry (FontEntry) first
 * tries a named system font, then the shared FontCache, and then loads through its FontRequest.
 * The load either blocks the caller (fetchStrategy 0, with an optional timeout) or runs in the
 * background with one load per cache id. Results reach the callback through a GroupOfflineTask
 * whose replies are posted on a main-looper Handler. Any other entry is a FontFamilyEntry whose
 * resource fonts are built into a family directly. Non-null results are returned and stored in
 * typefaceCache under the key from buildCacheKey.
 */
package font;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Typeface;
import android.graphics.fonts.Font;
import android.graphics.fonts.FontFamily;
import android.os.Handler;
import android.os.Looper;

import androidx.activity.FailedReplyRunnable;
import androidx.core.content.res.ResourcesCompat;

import app.zenrotix.GroupOfflineTask;

import callbacks.TypefaceCallback;

import androidx.collection.LruCache;
import androidx.collection.SimpleArrayMap;
import androidx.core.provider.FontRequest;
import androidx.core.provider.FontsContractCompat;

import fontrequest.FontCache;
import fontrequest.FontLoadTask;
import fontrequest.FontResult;
import fontrequest.ReplyRunnable;
import fontrequest.ResultCallback;

import res.FontEntry;
import res.FontFamilyEntry;
import res.FontFileEntry;
import res.FontResourceEntry;

import java.io.IOException;
import java.util.ArrayList;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.Future;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.TimeoutException;

public abstract class TypefaceLoader {
    /**
     * Holds at most 16 typefaces; createTypeface adds every non-null result it returns.
     */
    public static final LruCache<String, Typeface> typefaceCache = new LruCache<>(16);
    public static final SystemFontHelper helper = new SystemFontHelper();

    public static Typeface createTypeface(Context context, FontResourceEntry entry, Resources resources,
                                          int id, String packageName, int weight, int style, ResourcesCompat.FontCallback callback) {
        Typeface typeface = null;
        if (entry instanceof FontEntry) {
            FontEntry providerFontEntry = (FontEntry) entry;
            int fetchStrategy = providerFontEntry.fetchStrategy;
            // Any other strategy takes the background path, which returns null unless the font is
            // already cached.
            boolean isBlocking = fetchStrategy == 0; // strategy 0 fetches synchronously

            int timeoutMs = providerFontEntry.timeout;
            String systemFamilyName = providerFontEntry.systemFontFamilyName;
            if (systemFamilyName != null && !systemFamilyName.isEmpty()) {
                // A system font that resolves to the same typeface as Typeface.DEFAULT is not used as the result.
                Typeface systemTypeface = Typeface.create(systemFamilyName, Typeface.NORMAL);
                Typeface defaultTypeface = Typeface.create(Typeface.DEFAULT, Typeface.NORMAL);
                if (systemTypeface != null && !systemTypeface.equals(defaultTypeface)) {
                    // The system already has this font. Use it immediately.
                    callback.callbackSuccessAsync(systemTypeface, null);
                    return systemTypeface;
                }
            }

            // Replies go to the main looper, whatever thread called.
            Handler callerThread = new Handler(Looper.getMainLooper());
            TypefaceCallback replyCallback = new TypefaceCallback(callback);
            FontRequest request = providerFontEntry.request;
            GroupOfflineTask selfDestContentCall = new GroupOfflineTask(replyCallback, callerThread);
            // Style is part of the id, so one request asked for as normal (0) and as bold (1) is
            // cached and loaded under two ids ending in -0 and -1.
            String cacheId = request.getIdentifier() + "-" + style;
            if (isBlocking) {
                Typeface cachedTypeface = (Typeface) FontCache.cache.get(cacheId);
                if (cachedTypeface == null) {
                    if (timeoutMs == -1) {
                        // No timeout: load on the calling thread.
                        FontResult fontResult = FontCache.getFontSync(cacheId, context, request, style);
                        selfDestContentCall.dispatchResult(fontResult);
                        typeface = fontResult.typeface;
                    } else {
                        FontLoadTask loadTask = new FontLoadTask(cacheId, context, request, style, 0);
                        try {
                            Future future = FontCache.executor.submit(loadTask);
                            Object result;
                            try {
                                // Waits at most timeoutMs. A timeout is turned into
                                // InterruptedException so it shares the failure reply below; an
                                // ExecutionException is wrapped in a RuntimeException, which this
                                // method does not catch.
                                result = future.get(timeoutMs, TimeUnit.MILLISECONDS);
                            } catch (ExecutionException e) {
                                throw new RuntimeException(e);
                            } catch (InterruptedException e) {
                                throw e;
                            } catch (TimeoutException e) {
                                throw new InterruptedException("timeout");
                            }
                            FontResult fontResult = (FontResult) result;
                            selfDestContentCall.dispatchResult(fontResult);
                            typeface = fontResult.typeface;
                        } catch (InterruptedException e) {
                            // Failure is posted with code -3; typeface stays null, so nothing is
                            // cached and null is returned.
                            TypefaceCallback replyTarget = (TypefaceCallback) selfDestContentCall.context;
                            ((Handler) selfDestContentCall.notifier).post(new FailedReplyRunnable(selfDestContentCall, replyTarget, -3));
                        }
                    }
                } else {
                    // Even a cache hit is reported through the handler, so the callback runs on
                    // the main looper rather than inline.
                    TypefaceCallback replyTarget = (TypefaceCallback) selfDestContentCall.context;
                    ((Handler) selfDestContentCall.notifier).post(
                            new ReplyRunnable(selfDestContentCall, replyTarget, cachedTypeface, 0));
                    typeface = cachedTypeface;
                }
            } else {
                Typeface cachedTypeface = (Typeface) FontCache.cache.get(cacheId);
                if (cachedTypeface == null) {
                    ResultCallback reply = new ResultCallback(0, selfDestContentCall);
                    // The lookup and the insert both hold FontCache.lock, so only the first caller
                    // for a cache id starts a load; later callers join its reply list.
                    synchronized (FontCache.lock) {
                        SimpleArrayMap pendingReplies = FontCache.pendingReplies;
                        ArrayList replies = (ArrayList) pendingReplies.get(cacheId);
                        if (replies != null) {
                            // A load for this font is already running; wait for its result.
                            replies.add(reply);
                            // This caller gets the typeface only through its callback; nothing is
                            // returned or cached here.
                            return null;
                        }
                        ArrayList list = new ArrayList<>();
                        list.add(reply);
                        pendingReplies.put(cacheId, list);
                    }
                    FontLoadTask loadTask = new FontLoadTask(cacheId, context, request, style, 1);
                    ThreadPoolExecutor executor = FontCache.executor;
                    ResultCallback onLoaded = new ResultCallback(1, cacheId);
                    Handler replyHandler;
                    // The reply handler uses the current thread's looper when it has one, since
                    // Handler() needs a looper; otherwise it uses the main looper.
                    if (Looper.myLooper() == null) {
                        replyHandler = new Handler(Looper.getMainLooper());
                    } else {
                        replyHandler = new Handler();
                    }
                    // typeface stays null, so this path returns null and caches nothing.
                    executor.execute(new ReplyRunnable(replyHandler, loadTask, onLoaded, 2));
                } else {
                    TypefaceCallback replyTarget = (TypefaceCallback) selfDestContentCall.context;
                    ((Handler) selfDestContentCall.notifier).post(
                            new ReplyRunnable(selfDestContentCall, replyTarget, cachedTypeface, 0));
                    typeface = cachedTypeface;
                }
            }
        } else {
            // Every entry that is not a FontEntry must be a FontFamilyEntry; otherwise the cast
            // fails.
            FontFamilyEntry fontFamilyEntry = (FontFamilyEntry) entry;
            SystemFontHelper systemFontHelper = helper;
            systemFontHelper.getClass();
            try {
                FontFileEntry[] fontFileEntries = fontFamilyEntry.fonts;
                FontFamily.Builder builder = null;
                // Same assembly as SystemFontHelper.createFromUris, but from resource ids with
                // variation settings: a file that throws IOException is skipped, and the first
                // loaded font starts the family.
                for (FontFileEntry fontFileEntry : fontFileEntries) {
                    try {
                        Font font = new Font.Builder(resources, fontFileEntry.resourceId)
                                .setWeight(fontFileEntry.weight)
                                .setSlant(fontFileEntry.italic ? 1 : 0) // FONT_SLANT_ITALIC = 1 FONT_SLANT_UPRIGHT = 0
                                .setTtcIndex(fontFileEntry.ttcIndex)
                                .setFontVariationSettings(fontFileEntry.variationSettings)
                                .build();
                        if (builder == null) {
                            builder = new FontFamily.Builder(font);
                        } else {
                            builder.addFont(font);
                        }
                    } catch (IOException e) {
                    }
                }
                // No font loaded at all, so callback.onFontRetrievalFailed reports failure below.
                if (builder == null) {
                    typeface = null;
                } else {
                    FontFamily family = builder.build();
                    // Picks the family member nearest to the requested style, as for
                    // content-provider fonts.
                    Font bestFont = SystemFontHelper.findBestFont(family, style);
                    typeface = new Typeface.CustomFallbackBuilder(family)
                            .setStyle(bestFont.getStyle())
                            .build();
                }
            } catch (Exception e) {
                // Any other exception gives null, which becomes the failure callback below.
                typeface = null;
            }

            // This path calls the callback itself rather than posting through a Handler as the
            // provider path does.
            if (typeface != null) {
                callback.callbackSuccessAsync(typeface, null);
            } else {
                callback.onFontRetrievalFailed(
                        FontsContractCompat.FontRequestCallback.FAIL_REASON_FONT_LOAD_ERROR);
            }
        }

        // Only non-null results are cached; the background cache-miss path and the pending-reply
        // return never reach here with a typeface.
        if (typeface != null) {
            String key = buildCacheKey(resources, id, packageName, weight, style);
            typefaceCache.put(key, typeface);
        }
        return typeface;
    }

    /**
     * Joins the resource's package name, packageName, weight, id and style with '-'. Example:
     * package "app", packageName "app", weight 400, id 5 and style 0 give "app-app-400-5-0".
     */
    public static String buildCacheKey(Resources resources, int id, String packageName, int weight, int style) {
        return new StringBuilder(resources.getResourcePackageName(id))
                .append('-').append(packageName)
                .append('-').append(weight)
                .append('-').append(id)
                .append('-').append(style)
                .toString();
    }
}
