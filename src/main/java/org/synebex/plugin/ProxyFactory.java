package org.synebex.plugin;

import java.lang.reflect.Proxy;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.LinkedHashSet;
import java.util.List;

public class  ProxyFactory
{
    /**
     * The proxy implements every interface of obj's class hierarchy, so it can be cast only to
     * interfaces, never to obj's class. It is defined in obj's own class loader, which must be
     * able to see all of those interfaces.
     */
    public static Object create(Object obj, BaseHook handler)
    {
        List<Class<?>> interfaceList = ProxyFactory.interfacesOf(obj.getClass());
        Class<?> interfaces[] = null;
        if (interfaceList != null && interfaceList.size() > 0)
		{
			interfaces = interfaceList.toArray(new Class<?>[interfaceList.size()]);
		}
		else
		{
			// With no interfaces the proxy implements only Object's methods, which are still
			// forwarded to obj.
			interfaces = new Class<?>[0];
		}

        Object ret = Proxy.newProxyInstance(obj.getClass().getClassLoader(), interfaces, new HookInvocationHandler(obj, handler));
        return ret;
    }

    /**
     * Gets all interfaces of the given class and its super classes.
     * 
     * <p>
     * The order of the interfaces in the list is as returned by
     * {@link Class#getInterfaces()}.
     * </p>
     * 
     * @param type
     *            the class to look up, may be <code>null</code>
     * 
     * @return the list of interfaces, <code>null</code> if
     *         null input
     */
    private static List<Class<?>> interfacesOf(Class<?> type)
    {
        if (type == null)
        {
            return null;
        }

        // we need a set, otherwise interfaces could occur multiple times
        // since they may be returned by multiple classes and the method
        // recursion
        // we use a linked hash set, to preserve the order of the
        // interfaces as they occur
        LinkedHashSet<Class<?>> interfaces = new LinkedHashSet<Class<?>>();

        // first we follow the type's class hierarchy up
        interfacesOf(type, interfaces);

        return new ArrayList<Class<?>>(interfaces);
    }

    /**
     * The recursive implementation for finding interfaces.
     * 
     * @param type
     *            the type to find interfaces for.
     * @param interfaces
     *            the result set, provided by the parent method in order to
     *            avoid copying.
     */
    private static void interfacesOf(Class<?> type, HashSet<Class<?>> interfaces)
    {

        while (type != null)
        {
            // then we follow the interfaces of the type and its super-classes
            // into depth
            for (Class<?> subinterface : type.getInterfaces())
            {
                // if the interface was not yet already included in the result
                // set, we include it and recursively examine the interfaces
                // of this interface
                if (interfaces.add(subinterface))
                {
                    interfacesOf(subinterface, interfaces); // recursion
                }
            }

            // afterwards we walk up the super class hierarchy
            type = type.getSuperclass();
        }
    }
}
