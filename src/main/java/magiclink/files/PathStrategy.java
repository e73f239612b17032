package magiclink.files;

import android.net.Uri;

import java.io.File;

/**
 * Maps a content URI of the app's file provider back to the file it names.
 */
public interface PathStrategy {
    /**
     * Each implementation decides how a URI path maps to a file on disk.
     */
    File getFileForUri(Uri uri);
}
