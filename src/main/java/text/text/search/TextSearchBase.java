/*
 * Declares an empty abstract subclass of MapUtils that adds no members.
 */
package text.search;

import maputil.MapUtils;

public abstract class TextSearchBase extends MapUtils {
}
