/*
 * Resolves a content URI path of the form /rootName/rest to a file under one of the named roots in
 * rootsByName. It decodes both parts, canonicalizes the joined file and rejects any result that
 * lands outside its root.
 */
package magiclink.files;

import android.net.Uri;

import java.io.File;
import java.io.IOException;
import java.util.HashMap;

/**
 * Maps content URIs to files below configured roots.
 */
public final class RootedPathStrategy implements PathStrategy {
    /**
     * Keys are compared against the decoded first path segment. Roots must be registered here
     * before getFileForUri is called, or every lookup fails.
     */
    public final HashMap<String, File> rootsByName = new HashMap<>();
    public final String authority;

    public RootedPathStrategy(String authority) {
        this.authority = authority;
    }

    public final File getFileForUri(Uri uri) {
        String uriPath = uri.getEncodedPath();

        // Searching from index 1 skips the leading slash; for example "/cache/a%20b.txt" gives
        // splitIndex 6, root "cache" and rest "a b.txt". A path with no second slash gives -1, so
        // substring throws.
        final int splitIndex = uriPath.indexOf('/', 1);
        final String rootName = Uri.decode(uriPath.substring(1, splitIndex));
        final String rest = Uri.decode(uriPath.substring(splitIndex + 1));

        final File root = rootsByName.get(rootName);
        if (root == null) {
            throw new IllegalArgumentException(
                    "Unable to find configured root for " + uri);
        }

        File rootedFile = new File(root, rest);

        // Ensure that symlinks haven't broken us out of the root
        try {
            // Canonical form resolves ".." and symlinks, so the prefix test below sees the real
            // location.
            rootedFile = rootedFile.getCanonicalFile();
        } catch (IOException e) {
            throw new IllegalArgumentException(
                    "Failed to resolve canonical path for " + rootedFile);
        }

        final String rootPath = root.getPath();
        // Appending the separator keeps a root such as /data/files from matching a sibling such as
        // /data/files2.
        final String rootPrefix = rootPath.endsWith(File.separator) ? rootPath : rootPath + File.separator;
        if (!rootedFile.getPath().equals(rootPath) && !rootedFile.getPath().startsWith(rootPrefix)) {
            throw new SecurityException("Resolved path jumped beyond configured root");
        }

        return rootedFile;
    }
}
