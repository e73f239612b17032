/*
 * Holds a name and an enabled flag; getName turns a null or empty name into an empty string.
 */
package magiclink.service;

import android.text.TextUtils;

public final class NameHolder {
    public boolean enabled = false;

    public String name;

    public final String getName() {
        return TextUtils.isEmpty(this.name) ? "" : this.name;
    }
}
