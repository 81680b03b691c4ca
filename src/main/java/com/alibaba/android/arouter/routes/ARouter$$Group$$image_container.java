/*
 * Registers the image detail screen with ARouter: loadInto maps the path
 * /image_container/image_detail to an activity route for ImageDetailActivity in the
 * image_container group.
 */
package com.alibaba.android.arouter.routes;

import com.alibaba.android.arouter.facade.enums.RouteType;
import com.alibaba.android.arouter.facade.model.RouteMeta;
import com.alibaba.android.arouter.facade.template.IRouteGroup;
import com.ralvalor.imagecontainer.ImageDetailActivity;

import java.util.Map;

public class ARouter$$Group$$image_container implements IRouteGroup {
  @Override
  public void loadInto(Map<String, RouteMeta> atlas) {
    atlas.put("/image_container/image_detail", RouteMeta.build(RouteType.ACTIVITY, ImageDetailActivity.class, "/image_container/image_detail", "image_container", null, -1, Integer.MIN_VALUE));
  }
}
