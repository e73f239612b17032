package config;

import java.util.Arrays;
import java.util.Collections;
import java.util.HashSet;
import java.util.Set;

/**
 * Operation types of service sharing and the profile business each belongs to: 0 take photo and
 * 1 record video (camera, business "crossDeviceServiceShare"); 2 document scan, 3 text, 4 table
 * and 5 image extract, 6 unified scan (lens, business "crossOcrScanServiceShare").
 */
public final class ServiceConfig {
    /**
     * Camera operation types, published under "crossDeviceServiceShare".
     */
    public static final Set<Integer> crossDeviceTypes = Collections.unmodifiableSet(new HashSet<>(Arrays.asList(0, 1)));

    /**
     * Lens scan operation types, published under "crossOcrScanServiceShare".
     */
    public static final Set<Integer> ocrServiceTypes = Collections.unmodifiableSet(new HashSet<>(Arrays.asList(2, 3, 4, 5, 6)));

    /**
     * Every operation type this app can run for a peer.
     */
    public static final Set<Integer> SET_OPERATION_TYPE = Collections.unmodifiableSet(new HashSet<>(Arrays.asList(0, 1, 2, 3, 4, 5, 6)));

    /**
     * Lens pages a scan request may ask for (androidx.activity.OutlinedHelpers.lensPageNameOf of page types 1 to 4).
     */
    public static final Set<String> SUPPORTED_PAGES = Collections.unmodifiableSet(new HashSet<>(Arrays.asList(
            "ValvoNoModePage", "TextExtractModePage", "TableExtractModePage", "ImageExtractModePage")));

    /**
     * Holds only constants and a helper, so it is never instantiated.
     */
    private ServiceConfig() {
    }

    /**
     * The lens scan page types 1 to count.
     */
    public static int[] pageTypes(int count) {
        // For example, count 3 gives {1, 2, 3}; count 0 gives an empty array, and a negative count
        // throws NegativeArraySizeException.
        int[] types = new int[count];
        for (int i = 0; i < count; i++) {
            // Page types start at 1, so index i holds i + 1.
            types[i] = i + 1;
        }
        return types;
    }
}
