package com.belbevia.imageeditlibrary.utils;

import android.content.Context;
import android.media.MediaScannerConnection;
import android.os.Environment;

import java.io.File;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * Files of the editor: new picture files in the public Pictures folder, OSS object keys, gallery
 * refresh and deletion.
 */
public class FileUtils {
    private static final AtomicInteger counter = new AtomicInteger();

    /**
     * A new, not yet existing .jpg file under Pictures/zhibojian; the folder is created.
     */
    public static File genEditFile() {
        File dir = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES), "zhibojian");
        dir.mkdirs();
        return new File(dir, "IMG_" + uniqueName() + ".jpg");
    }

    /**
     * A new OSS object key such as "imgedit/1700000000000_1.jpg" (no leading slash).
     */
    public static String genEditFilePath() {
        return "imgedit/" + uniqueName() + ".jpg";
    }

    private static String uniqueName() {
        return System.currentTimeMillis() + "_" + counter.incrementAndGet();
    }

    /**
     * Makes the file at path show up in the gallery.
     */
    public static void ablumUpdate(Context context, String path) {
        MediaScannerConnection.scanFile(context, new String[]{path}, null, null);
    }

    public static void deleteFile(String path) {
        File file = new File(path);
        if (file.exists()) {
            file.delete();
        }
    }
}
