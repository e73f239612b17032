package scan;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * Fixed tables of the service-share operations and of the Honor Lens scan pages.
 */
public final class ScanConfig {
    /**
     * Operation types a sink can run: 0 photo, 1 video, 2 doc scan, 3 text extract, 4 table
     * extract, 5 image extract, 6 the unified scan entry.
     */
    public static final Set<Integer> SUPPORTED_TYPES =
            Collections.unmodifiableSet(new HashSet<>(Arrays.asList(0, 1, 2, 3, 4, 5, 6)));

    /**
     * The Lens mode pages this app asks for, in page-type order (androidx.activity.d_2.h).
     */
    public static final List<String> SUPPORTED_PAGES = Collections.unmodifiableList(Arrays.asList(
            "ValvoNoModePage", "TextExtractModePage", "TableExtractModePage", "ImageExtractModePage"));

    /**
     * File types Lens may ask a scan file for, and the file-name suffix of each.
     */
    public static final Map<String, String> fileSuffixes;

    public static final Set<String> fileTypes;

    /**
     * Read by the scan paths before they start; it holds no entries.
     */
    public static final ArrayList list = new ArrayList();

    static {
        Map<String, String> suffixes = new HashMap<>();
        suffixes.put("jpg", ".jpg");
        suffixes.put("png", ".png");
        suffixes.put("pdf", ".pdf");
        suffixes.put("txt", ".txt");
        suffixes.put("html", ".html");
        suffixes.put("xlsx", ".xlsx");
        suffixes.put("json", ".json");
        fileSuffixes = Collections.unmodifiableMap(suffixes);
        fileTypes = fileSuffixes.keySet();
    }

    private ScanConfig() {
    }
}
