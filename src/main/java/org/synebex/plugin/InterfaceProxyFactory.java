package org.synebex.plugin;

import java.lang.reflect.InvocationHandler;
import java.lang.reflect.Proxy;

/*
 * 注意，动态代理只提供对接口代理功能
 */
public class InterfaceProxyFactory {
	/**
     * 为target建立实现targetClass接口的代理
     * 
     * @param <T>
     *            类型
     * @param target
     *            被代理的对象
     * @param targetClass
     *            代理接口
     * @return 代理对象
     */
    @SuppressWarnings("unchecked")
	public static <T> T createProxy(final Object target, Class<T> targetClass) {
        Class[] interfaceClass = new Class[] { targetClass };
        InvocationHandler handler = new ProxyInvocationHandler(target, targetClass);
        // Uses the interface's own loader, so the proxy type is visible wherever targetClass is
        // visible.
        return (T) Proxy.newProxyInstance(targetClass.getClassLoader(),
                interfaceClass, handler);
    }
}
