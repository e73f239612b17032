package maputil;

import java.util.Collections;
import java.util.Map;

/**
 * The one shared empty, read-only map.
 */
public final class EmptyMapHolder {
    /**
     * Read-only, so a put on this map throws UnsupportedOperationException.
     */
    public static final Map EMPTY = Collections.emptyMap();

    private EmptyMapHolder() {
    }
}
