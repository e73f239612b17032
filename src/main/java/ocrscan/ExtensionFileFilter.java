package ocrscan;

import java.io.File;
import java.io.FileFilter;

/**
 * Accepts the files whose name ends with the given extension, e.g. ".jpg".
 */
public final class ExtensionFileFilter implements FileFilter {
    public final String extension;

    public ExtensionFileFilter(String extension) {
        this.extension = extension;
    }

    @Override
    public boolean accept(File file) {
        // The match is case-sensitive, and directories never pass, even with a matching name.
        return file.isFile() && file.getName().endsWith(extension);
    }
}
