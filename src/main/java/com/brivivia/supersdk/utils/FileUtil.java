/*
 * Filesystem helpers that take path strings. They check whether a file exists, create folders
 * (optionally wiping the old one first) and delete recursively, emptying a directory before
 * removing it.
 */
package com.brivivia.supersdk.utils;

import java.io.File;

public class FileUtil {

    public static boolean isFileExist(String path) {
        return new File(path).exists();
    }

    /**
     * 创建文件夹；deleteOld为true时先删除已有的文件夹
     */
    public static boolean createFolder(String path, boolean deleteOld) {
        if (deleteOld) {
            deleteFile(path);
        }
        return new File(path).mkdirs();
    }

    /**
     * 删除文件，或文件夹及其中所有内容
     */
    public static boolean deleteFile(String path) {
        // listFiles returns null for a plain file or a missing path, so the loop is skipped and
        // delete is tried on the path directly.
        File[] children = new File(path).listFiles();
        if (children != null) {
            for (File child : children) {
                deleteFile(child.getPath());
            }
        }
        return new File(path).delete();
    }
}
