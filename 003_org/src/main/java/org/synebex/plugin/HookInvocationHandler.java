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

    /**
     * Synchronized, so calls through one proxy are serialized. A non-null handleInvoke result
     * skips the real method; a null result cannot be told apart from "not handled", so the target
     * is then still invoked.
     */
    @Override
    public synchronized Object invoke(Object proxy, Method method, Object[] args) throws InvocationTargetException, IllegalAccessException
    {
        Object result = handleInvoke(target, method, args);
        Object resultOfReflect =null;
        if (null == result)
        {
            if (!method.isAccessible())
            {
                method.setAccessible(true);
            }
            // Exceptions thrown by the target come out wrapped in InvocationTargetException, not
            // unwrapped.
            resultOfReflect = method.invoke(target, args);
        }
        return afterInvoke(target, method, args,result,resultOfReflect);
    }
}
