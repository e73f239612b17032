package parser;

import com.airbnb.lottie.parser.moshi.JsonReader;

import java.io.IOException;

/**
 * Parses one animation value (a color or a gradient) from JSON, scaled by the given factor.
 */
public interface ValueParser {
    /**
     * The implementation applies scale to the value it returns.
     */
    Object parseColor(JsonReader reader, float scale) throws IOException;
}
