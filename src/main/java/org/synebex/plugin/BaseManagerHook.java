/*
 * Routes each proxied call to a sub-hook chosen by the called method's name, and falls back to
 * BaseHook's defaults when no sub-hook is registered. Both phases look the name up again, so the
 * same handler serves a call from start to end.
 */
package org.synebex.plugin;

import java.lang.reflect.Method;
import java.util.HashMap;
import java.util.Map;

public abstract class BaseManagerHook extends BaseHook
{
    /**
     * Static, so one map is shared by every instance of every subclass; a later put under the same
     * method name replaces the earlier handler.
     */
    protected static Map<String, BaseHook> handlers = new HashMap<String, BaseHook>(5);

    /**
     * Matches on the name alone and never consults args, so overloads of one method share one
     * handler.
     */
    protected BaseHook findHandler(String methodName, Object[] args)
    {
        BaseHook hookhandler;
        hookhandler = handlers.get(methodName);
        return hookhandler;
    }

    @Override
    public Object handleInvoke(Object obj, Method method, Object[] args)
    {
        Object ret = null;
        BaseHook hookhandler = findHandler(method.getName(), args);
        if (hookhandler != null)
        {
            ret = hookhandler.handleInvoke(obj, method, args);
        }
        else
            ret = super.handleInvoke(obj, method, args);
        return ret;
    }
    
    @Override
    public Object afterInvoke(Object obj, Method method, Object[] args,Object resultofHandleInvoke,Object resultofReflect)
    {
        Object ret = null;
        BaseHook hookhandler = findHandler(method.getName(), args);
        if (hookhandler != null)
        {
            ret = hookhandler.afterInvoke(obj, method, args,resultofHandleInvoke,resultofReflect);
        }
        else ret = super.afterInvoke(obj, method, args,resultofHandleInvoke,resultofReflect);
        return ret;
    }
}
