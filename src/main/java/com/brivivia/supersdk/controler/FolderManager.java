/*
 * Builds the SDK's folder tree on external storage: a root folder with a config subfolder beneath
 * it, whose paths are fixed when the class loads. Creation needs write-storage permission and
 * mounted media; reCreate wipes the root and builds it again.
 */
package com.brivivia.supersdk.controler;

import android.Manifest;
import android.content.pm.PackageManager;
import android.os.Environment;

import android.support.v4.app.ActivityCompat;

import com.brivivia.supersdk.utils.FileUtil;

/**
 * 
 * @Description: sdk sd卡文件处理类
 */
public class FolderManager {

    public static final String SDCARD_PATH = Environment.getExternalStorageDirectory()
            .getAbsolutePath();
    
    public static final String  ROOT_FOLDER = SDCARD_PATH + "/Android/DemoGame/";
    
    public static final String CONFIG_FOLDER = ROOT_FOLDER + "config/";

    // 初始化Android目录
    public static void initSystemFolder() {
        // Without the permission the method returns silently and no folder is made.
        boolean has = ActivityCompat.checkSelfPermission(SDKControler.getContext(), Manifest.permission.WRITE_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED;
        if (has) {
            boolean isSDCardAvailable = Environment.getExternalStorageState().equals(
                    Environment.MEDIA_MOUNTED);
            if (isSDCardAvailable) {
                // Root first, so the config folder's parent exists when it is created.
                checkFolder(ROOT_FOLDER);
                checkFolder(CONFIG_FOLDER);
            }
        }
    }
    
    private static void checkFolder(String path){
        if (!FileUtil.isFileExist(path)) {
            FileUtil.createFolder(path, false);
        }
    }
    
    /**
     * 重新创建Android文件夹
     */
    public static void reCreate(){
        boolean isSDCardAvailable = Environment.getExternalStorageState().equals(
                Environment.MEDIA_MOUNTED);
        if (isSDCardAvailable) {
            // Deletes the whole root, config folder included; if the permission is missing,
            // initSystemFolder then creates nothing and no folders remain.
            FileUtil.deleteFile(ROOT_FOLDER);
            initSystemFolder();
        }
    }
}
