/*
 * Fetches an OSGi service by class name through a BundleContext, either once and then cached, or
 * freshly on every call. getService chooses by mode, and lookupService resolves the reference,
 * gets the object and releases it at once.
 */
package org.zenlavia.Bundle;

import org.osgi.framework.BundleContext;
import org.osgi.framework.ServiceReference;

/**
 * 动态获取Service
 * 
 */
public final class OSGIServiceAgent<T> {

  /**
   * Set only in cache mode; a null lookup is not kept, so later calls retry.
   */
  private T service = null; //服务实例,用于缓存
  private String serviceName = null; //服务名字

  // 0 缓存，1，实时
  private int type = 0;
  /**
   * Any type other than these also does a fresh lookup on each call.
   */
  public static int cache = 0, real_time = 1;

  // 上下文
  private BundleContext bundleContext = null;

  public OSGIServiceAgent(BundleContext bundleContext, String serviceName) {
    this(bundleContext,serviceName, cache);
  }

  public OSGIServiceAgent(BundleContext bundleContext, Class<T> serviceClass) {
    this(bundleContext, serviceClass.getName(), cache);
  }

  public OSGIServiceAgent(BundleContext bundleContext, Class<T> serviceClass, int type) {
    this(bundleContext, serviceClass.getName(), type);
  }

  // 初始化
  private OSGIServiceAgent(BundleContext bundleContext,String serviceName, int type) {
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
    // 查询实体是否存在
    ServiceReference serviceReference = bundleContext.getServiceReference(serviceName);
    if (serviceReference != null) {
      T service = (T) bundleContext.getService(serviceReference);
      // The use count is released right away, so the returned object is kept without the framework
      // counting this use.
      bundleContext.ungetService(serviceReference);
      return service;
    } else {
      return null;
    }
  }

}
