package com.ralvalor.eoa.commonutil;

import android.os.Environment;

import java.io.File;

/**
 * 缓存文件目录
 */
public class EoaCacheFileConstant {

    /**
     * @return 下载文件的保存目录
     */
    public static String getOACacheFileDownLoadPath() {
        return Environment.getExternalStorageDirectory().getAbsolutePath()
                + File.separator + "eoa" + File.separator + "download";
    }
}
