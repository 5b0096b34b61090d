package org.synebex.ads;

import org.osgi.framework.BundleContext;
import org.osgi.framework.ServiceReference;

/**
 * 动态获取Service
 * 
 */
public final class LazyServiceReference<T> {

  private T service = null; //服务实例,用于缓存
  private String serviceName = null; //服务名字

  // 0 缓存，1，实时
  private int type = 0;
  private static int cache = 0, real_time = 1;

  // 上下文
  private BundleContext bundleContext = null;

  public LazyServiceReference(BundleContext bundleContext, String serviceName) {
    this(bundleContext,serviceName, cache);
  }

  // 初始化
  private LazyServiceReference(BundleContext bundleContext,String serviceName, int type) {
    this.serviceName = serviceName;
    this.type = type;
    this.bundleContext = bundleContext;
  }

  // 获取服务
  public T getService() {
    if (type == cache) {
      if (service == null) {
        service = lookupService();
      }
      return service;
    } else if (type == real_time) {
      return lookupService();
    } else {
      return lookupService();
    }
  }

  //从OSGi环境中动态获取Service
  private T lookupService() {
    BundleContext cx = bundleContext;

    // 查询实体是否存在
    ServiceReference serviceReference = cx.getServiceReference(serviceName);
    if (serviceReference != null) {
      T service = (T) cx.getService(serviceReference);
      cx.ungetService(serviceReference);
      return service;
    } else {
      return null;
    }
  }

}
