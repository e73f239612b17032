/*
 * read finds KeyframesParser.parse by class name and parameter types, opens it with setAccessible
 * and invokes it statically. It then copies the returned list into a new ArrayList. Every
 * reflective failure reaches the caller as an IOException.
 */
package keyframes;

import com.airbnb.lottie.LottieComposition;
import com.airbnb.lottie.parser.moshi.JsonReader;

import java.io.IOException;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.List;

/**
 * Reads the keyframes of one animatable value through Lottie's keyframe parser, which Lottie keeps
 * package-private (with its value parser type); both are reached by reflection.
 */
public final class ResourceReader {
    private ResourceReader() {
    }

    /**
     * parser goes straight into invoke, so it has to be a Lottie ValueParser. Any other type makes
     * invoke throw IllegalArgumentException, which is not caught here.
     */
    public static ArrayList read(JsonReader reader, LottieComposition composition, float scale, Object parser,
            boolean multiDimensional) throws IOException {
        try {
            Method parse = Class.forName("com.airbnb.lottie.parser.KeyframesParser").getDeclaredMethod("parse",
                    JsonReader.class, LottieComposition.class, float.class,
                    Class.forName("com.airbnb.lottie.parser.ValueParser"), boolean.class);
            parse.setAccessible(true);
            return new ArrayList((List) parse.invoke(null, reader, composition, scale, parser, multiDimensional));
        } catch (InvocationTargetException e) {
            // An IOException thrown by the parser itself is rethrown unwrapped; any other cause is
            // wrapped in a new IOException.
            if (e.getCause() instanceof IOException) {
                throw (IOException) e.getCause();
            }
            throw new IOException(e.getCause());
        } catch (ReflectiveOperationException e) {
            throw new IOException(e);
        }
    }
}
