// Stand-in for the maker framework's app-switch filter (com.hihonor.android.app.AppNotifierFilter):
// the packages whose foreground switches an observer wants to hear of.
package com.hihonor.android.app;

import java.util.Collection;
import java.util.HashSet;
import java.util.Set;

public class AppNotifierFilter {
    private final Set<String> packages = new HashSet<>();

    public void addPackages(Collection<String> pkgs) {
        if (pkgs != null) {
            packages.addAll(pkgs);
        }
    }
}
