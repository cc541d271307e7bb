package com.hyphenate.easeui.utils;

import android.content.Context;
import android.net.Uri;

import java.io.File;
import java.io.InputStream;

/**
 * Stand-in for the Hyphenate UI kit's EaseFileUtils: whether a file or content URI can be read.
 */
public class EaseFileUtils {

    public static boolean isFileExistByUri(Context context, Uri fileUri) {
        if (fileUri == null) {
            return false;
        }
        if (fileUri.getScheme() == null || "file".equals(fileUri.getScheme())) {
            return fileUri.getPath() != null && new File(fileUri.getPath()).exists();
        }
        try (InputStream in = context.getContentResolver().openInputStream(fileUri)) {
            return in != null;
        } catch (Exception e) {
            return false;
        }
    }
}
