package com.ralvalor.eoa.facadeservice;

import java.util.HashMap;
import java.util.Map;

/**
 * 各模块对外服务的注册与查找，Key为服务名
 */
public class FacadeServiceManager {

    private static final FacadeServiceManager INSTANCE = new FacadeServiceManager();

    private final Map<String, Object> facades = new HashMap<>();

    public static FacadeServiceManager getInstance() {
        return INSTANCE;
    }

    public void registerFacade(String name, Object facade) {
        facades.put(name, facade);
    }

    /**
     * @return 名为name的服务，未注册时为null
     */
    public Object getFacade(String name) {
        return facades.get(name);
    }
}
