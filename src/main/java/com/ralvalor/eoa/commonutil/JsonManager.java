package com.ralvalor.eoa.commonutil;

import com.google.gson.Gson;

/**
 * Json工具
 */
public class JsonManager {

    private static final Gson GSON = new Gson();

    public static String beanToJson(Object bean) {
        return GSON.toJson(bean);
    }
}
