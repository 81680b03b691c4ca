package com.ralvalor.eoa.commonutil;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

/**
 * Bitmap工具
 */
public class BitMapUtils {

    /**
     * @return 解码后的Bitmap，bytes为空或无法解码时为null
     */
    public static Bitmap bytes2Bitmap(byte[] bytes) {
        if (bytes == null || bytes.length == 0) {
            return null;
        }
        return BitmapFactory.decodeByteArray(bytes, 0, bytes.length);
    }
}
