package android.support.v4.content;

import android.content.Context;
import android.net.Uri;

import java.io.File;

/**
 * Stand-in for the support library's FileProvider, which no registry reached here serves: only
 * getUriForFile, giving content://AUTHORITY followed by the file's absolute path.
 */
public class FileProvider {
    /**
     * Unlike the real FileProvider, no configured roots: uses the absolute path and never throws.
     */
    public static Uri getUriForFile(Context context, String authority, File file) {
        return new Uri.Builder().scheme("content").authority(authority)
                .path(file.getAbsolutePath()).build();
    }
}
