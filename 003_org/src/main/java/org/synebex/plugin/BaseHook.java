package org.synebex.plugin;

import java.lang.reflect.Method;

/**
 * Default hook: handleInvoke returns null so the real call proceeds, and afterInvoke prefers the
 * hook's result over the reflected one.
 */
public abstract class BaseHook
{
    public Object handleInvoke(Object obj, java.lang.reflect.Method method, Object[] args)
    {
        Object ret = null;
        return ret;
    }
    public Object afterInvoke(Object obj, Method method, Object[] args,Object resultofhandleInvoke,Object resultofReflect)
    {
        Object ret =  resultofhandleInvoke!=null?resultofhandleInvoke:resultofReflect;
        return ret;
    }
}
