package com.ralvalor.eoa.facadeservice;

/**
 * 主模块对外提供的服务，由主模块实现并注册到FacadeServiceManager
 */
public interface MainFacade {

    /**
     * 添加收藏
     *
     * @param type       收藏类型
     * @param content    收藏内容的json
     * @param personName 发布人名字
     */
    void addFavorite(int type, String content, String personName);
}
