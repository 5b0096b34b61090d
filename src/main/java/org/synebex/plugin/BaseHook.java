/*
 * Default hook behaviour: handleInvoke returns null so the real method runs, and afterInvoke
 * returns the hook's result when it is non-null, else the real one.
 */
package org.synebex.plugin;

import java.lang.reflect.Method;

public abstract class BaseHook
{
    public Object handleInvoke(Object obj, Method method, Object[] args)
    {
        return null;
    }
    public Object afterInvoke(Object obj, Method method, Object[] args,Object resultofhandleInvoke,Object resultofReflect)
    {
        return resultofhandleInvoke!=null?resultofhandleInvoke:resultofReflect;
    }
}
