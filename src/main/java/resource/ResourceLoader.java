/*
 * Reads the named xml resource once, in the constructor, into in-memory maps and then answers
 * getParameter from them, converting the stored text to the requested type on each call. load
 * walks the parser events, remembering the latest group and state names and keying each param as
 * group/state/key, and also records a resource id when the value attribute is a reference. A
 * missing resource, unreadable xml, an absent key, a bad number or a wrong type each surfaces as
 * StatusUpdateTask.
 */
package resource;

import android.content.Context;
import android.content.res.XmlResourceParser;
import android.view.animation.AnimationUtils;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

import java.io.IOException;
import java.util.HashMap;
import java.util.Map;

/**
 * Reads animation parameters from an xml resource found by name. The resource holds
 * {@code <group name="..."><state name="..."><param key="..." value="..."/></state></group>}; a value is a number or a
 * reference to an interpolator resource. Value types: 2 an Integer, 3 a Float, 5 an Interpolator.
 */
public class ResourceLoader {
    public static final int TYPE_INT = 2;
    public static final int TYPE_FLOAT = 3;
    public static final int TYPE_INTERPOLATOR = 5;

    private final Context context;
    private final String resourceName;
    /** "group/state/key" to the raw value and, for references, the resource id. */
    private final Map<String, String> values = new HashMap<>();
    private final Map<String, Integer> references = new HashMap<>();

    public ResourceLoader(Context context, String resourceName) throws StatusUpdateTask {
        this.context = context;
        this.resourceName = resourceName;
        // getIdentifier gives 0 when no xml resource has this name, so a wrong name fails here
        // rather than at the first lookup.
        int resId = context.getResources().getIdentifier(resourceName, "xml", context.getPackageName());
        if (resId == 0) {
            throw new StatusUpdateTask("resource not found: " + resourceName);
        }
        load(resId);
    }

    private void load(int resId) throws StatusUpdateTask {
        try (XmlResourceParser parser = context.getResources().getXml(resId)) {
            String group = null;
            String state = null;
            int event = parser.getEventType();
            while (event != XmlPullParser.END_DOCUMENT) {
                // Group and state are never cleared on end tags, so a param after a closed state
                // still takes the last state seen; a param before any group or state has been
                // opened is skipped.
                if (event == XmlPullParser.START_TAG) {
                    String tag = parser.getName();
                    if ("group".equals(tag)) {
                        group = parser.getAttributeValue(null, "name");
                    } else if ("state".equals(tag)) {
                        state = parser.getAttributeValue(null, "name");
                    } else if ("param".equals(tag) && group != null && state != null) {
                        // A param without a key attribute is stored under the last part "null"; a
                        // later param with the same path overwrites the earlier one.
                        String key = group + "/" + state + "/" + parser.getAttributeValue(null, "key");
                        values.put(key, parser.getAttributeValue(null, "value"));
                        // The default 0 comes back when the value is plain text such as "120", so
                        // only references get an id and only they can later be read as
                        // interpolators.
                        int ref = parser.getAttributeResourceValue(null, "value", 0);
                        if (ref != 0) {
                            references.put(key, ref);
                        }
                    }
                }
                event = parser.next();
            }
        } catch (XmlPullParserException | IOException e) {
            // try-with-resources closes the parser on every path, and parser errors become the
            // checked exception tagged with the resource name.
            throw new StatusUpdateTask("cannot read " + resourceName + ": " + e.getMessage());
        }
    }

    public Object getParameter(String group, String state, String key, int valueType) throws StatusUpdateTask {
        String path = group + "/" + state + "/" + key;
        String value = values.get(path);
        if (value == null) {
            throw new StatusUpdateTask("no parameter " + path);
        }
        try {
            switch (valueType) {
                case TYPE_INT:
                    // trim lets " 120 " parse as 120; a text like "1.5" asked as an int throws
                    // NumberFormatException, which is reported below as a bad number.
                    return Integer.valueOf(value.trim());
                case TYPE_FLOAT:
                    return Float.valueOf(value.trim());
                case TYPE_INTERPOLATOR:
                    // An interpolator needs the recorded reference id, so a numeric value asked as
                    // this type fails even though the text exists.
                    Integer ref = references.get(path);
                    if (ref == null) {
                        throw new StatusUpdateTask("parameter " + path + " is not an interpolator");
                    }
                    return AnimationUtils.loadInterpolator(context, ref);
                default:
                    throw new StatusUpdateTask("unknown value type " + valueType + " for " + path);
            }
        } catch (NumberFormatException e) {
            throw new StatusUpdateTask("bad number for " + path + ": " + value);
        }
    }
}
