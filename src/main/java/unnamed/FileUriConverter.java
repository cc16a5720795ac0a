package unnamed;

import android.net.Uri;

import java.io.File;

/**
 * No shown method guarantees that toFile(toUri(f)) returns f.
 */
public interface FileUriConverter {

    /**
     * Converts a file to a Uri
     * @param file the file to convert
     * @return the Uri
     */
    Uri toUri(File file);

    /**
     * Converts a uri to a file
     * @param uri the uri to convert
     * @return the file
     */
    File toFile(Uri uri);

}
