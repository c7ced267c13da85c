/*
 * Reports how much space is left on the primary external storage volume as a readable size string,
 * built from the volume's available block count times its block size.
 */
package com.ixtatec.assistant.sdk.biz.install;

import android.content.Context;
import android.os.Environment;
import android.os.StatFs;
import android.text.format.Formatter;

import java.io.File;

public class StorageUtils {

    public static String formatFreeSpace(Context context) {
        File path = Environment.getExternalStorageDirectory();
        StatFs stat = new StatFs(path.getPath());
        long blockSize = stat.getBlockSize();
        long availableBlocks = stat.getAvailableBlocks();

        // Both factors are longs, so 1,000,000 blocks of 4096 bytes gives 4,096,000,000 bytes with
        // no int overflow before formatting.
        return Formatter.formatFileSize(context, availableBlocks * blockSize);
    }

}
