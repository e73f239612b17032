package scan;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * Fixed tables of the Honor Lens scan pages and of the files made for them. The operation types
 * are in config.ServiceConfig.
 */
public final class ScanConfig {
    /**
     * The Lens mode pages this app asks for, in page-type order (androidx.activity.OutlinedHelpers.lensPageNameOf).
     */
    public static final List<String> SUPPORTED_PAGES = Collections.unmodifiableList(Arrays.asList(
            "ValvoNoModePage", "TextExtractModePage", "TableExtractModePage", "ImageExtractModePage"));

    /**
     * File types Lens may ask a scan file for, and the file-name suffix of each.
     */
    public static final Map<String, String> fileSuffixes;

    /**
     * The key set of an unmodifiable map, so it cannot be changed and always holds exactly the
     * keys of fileSuffixes.
     */
    public static final Set<String> fileTypes;

    /**
     * Read by the scan paths before they start; it holds no entries.
     */
    public static final ArrayList list = new ArrayList();

    static {
        // A HashMap, so iterating fileTypes does not follow the order of the puts below.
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

    /**
     * Never instantiated; the class only holds the static tables.
     */
    private ScanConfig() {
    }
}
