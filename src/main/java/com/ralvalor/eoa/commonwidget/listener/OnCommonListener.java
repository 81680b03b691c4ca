package com.ralvalor.eoa.commonwidget.listener;

/**
 * 通用操作回调
 */
public interface OnCommonListener {

    void onOperate(Object object);
}
