package com.wellano.chat.carfriend_bus.util;

import java.io.File;

public class FileUtils {

    /** Size of a file or of a folder with all it holds, in the unit type (1 B, 2 KB, 3 MB, 4 GB), to two decimals. */
    public static double getFileOrFilesSize(String path, int type) {
        long size = sizeOf(new File(path));
        double value;
        switch (type) {
            case 2:
                value = size / 1024.0;
                break;
            case 3:
                value = size / 1048576.0;
                break;
            case 4:
                value = size / 1073741824.0;
                break;
            default:
                value = size;
        }
        return Math.round(value * 100) / 100.0;
    }

    private static long sizeOf(File file) {
        if (!file.isDirectory()) {
            return file.length();
        }
        long size = 0;
        File[] children = file.listFiles();
        if (children != null) {
            for (File child : children) {
                size += sizeOf(child);
            }
        }
        return size;
    }
}
