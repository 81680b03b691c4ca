package com.ralvalor.eoa.commonwidget.widget.utils;

import android.content.Context;
import android.view.Gravity;
import android.widget.Toast;

/**
 * Toast工具
 */
public class EoaToast {

    /**
     * 在屏幕底部显示Toast
     */
    public static void showBottomToast(Context context, String text) {
        Toast toast = Toast.makeText(context, text, Toast.LENGTH_SHORT);
        toast.setGravity(Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, toast.getYOffset());
        toast.show();
    }
}
