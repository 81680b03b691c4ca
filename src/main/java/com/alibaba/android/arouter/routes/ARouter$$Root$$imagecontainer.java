/*
 * Tells ARouter that routes in the image_container group come from
 * ARouter$$Group$$image_container, whose loadInto fills the route table once a path in that group
 * is needed.
 */
package com.alibaba.android.arouter.routes;

import com.alibaba.android.arouter.facade.template.IRouteGroup;
import com.alibaba.android.arouter.facade.template.IRouteRoot;

import java.util.Map;

public class ARouter$$Root$$imagecontainer implements IRouteRoot {
  @Override
  public void loadInto(Map<String, Class<? extends IRouteGroup>> routes) {
    routes.put("image_container", ARouter$$Group$$image_container.class);
  }
}
