/*
 * Dynamic proxy handler that runs a BaseHook around each call on a target object. invoke first
 * asks the delegate's handleInvoke; a null answer makes it call the target by reflection.
 * afterInvoke then receives both results and picks the return value.
 */
package org.synebex.plugin;

import java.lang.reflect.InvocationHandler;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

public class HookInvocationHandler extends BaseHook implements InvocationHandler
{
    private Object target = null;
    private BaseHook delegate;
    public HookInvocationHandler(Object target,BaseHook delegate)
    {
        super();
        this.target = target;
        this.delegate = delegate;
    }
    
    @Override
    public Object handleInvoke(Object obj, Method method, Object[] args)
    {
        return delegate.handleInvoke(obj, method, args);
    }
    
    @Override
    public Object afterInvoke(Object obj, Method method, Object[] args,Object resultofHandleInvoke,Object resultofReflect)
    {
        return delegate.afterInvoke(obj, method, args,resultofHandleInvoke,resultofReflect);
    }

    @Override
    public synchronized Object invoke(Object proxy, Method method, Object[] args) throws Throwable
    {
        // Hooks receive the target, not the proxy. A non-null result here skips the real call, so
        // resultOfReflect stays null.
        Object result = handleInvoke(target, method, args);
        Object resultOfReflect =null;
        if (null == result)
        {
            if (!method.isAccessible())
            {
                method.setAccessible(true);
            }
            // The target's own exception is thrown on, not its InvocationTargetException wrapper.
            try {
                resultOfReflect = method.invoke(target, args);
            } catch (InvocationTargetException e) {
                throw e.getCause();
            }
        }
        return afterInvoke(target, method, args,result,resultOfReflect);
    }
}
