package org.synebex.plugin;

import android.app.Activity;

import java.lang.reflect.InvocationHandler;
import java.lang.reflect.Method;
import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;

import org.zenlavia.Bundle.bundlerpc.functions.Action;

/**
 * Forwards calls on a proxy interface to the target's public method with the same name and
 * parameter shape. Bundle-local parameter types are adapted through nested proxies.
 */
public class ProxyInvocationHandler implements InvocationHandler {
	private Object target= null;
	private Class targetInterface = null;
	public ProxyInvocationHandler(Object obj,Class _interface)
	{
		this.target = obj;
		this.targetInterface = _interface;
	}
	@Override
	public Object invoke(Object proxy, Method method, Object[] args)
			throws Throwable {
		Object rs = null;
		boolean hasFound = false;
		// Uses the first method that matches. Overloads that match loosely are resolved by
		// getMethods order.
		for(Method cur:this.target.getClass().getMethods())
		{
			if(matchesMethod(method,cur))
			{
				convertArguments(this.target.getClass(), cur, args);
				rs = cur.invoke(this.target, args);
				hasFound = true;
				break;
			}
		}
		if(hasFound == false)
		{
			// An unmatched method surfaces to the caller as an undeclared Throwable.
			throw new Throwable(String.format("not found Method(%s)", method.getName()));
		}

		return rs;
		
	}

	/**
	 * Replaces arguments in place. An argument becomes a proxy only when its target type is loaded
	 * outside the platform loader and has no declared constructors, as interfaces do.
	 */
	public void convertArguments(Class targetCls, Method method,Object[] args) throws IllegalAccessException,
	InstantiationException
	{
		
		
		Class<?>[] targetParameterTypes = resolveParameterTypes(targetCls, method);
		for(int i=0;i<targetParameterTypes.length;i++){
			if(targetParameterTypes[i].getClassLoader() != null && !targetParameterTypes[i].getClassLoader().equals(Activity.class.getClassLoader()))
			{
				if(targetParameterTypes[i].getDeclaredConstructors().length == 0)//没有构造函数
				{
					Object proxyThis = InterfaceProxyFactory.createProxy(args[i], targetParameterTypes[i]);
					args[i] =proxyThis;
				}
			}
		}
	}
	
	
	
	
	public static boolean matchesMethod(Method a, Method b)
	{
		if (!a.getName().equals(b.getName())) return false;
		Class<?>[] par1 = a.getParameterTypes();
		Class<?>[] par2 = b.getParameterTypes();
		if (par1.length != par2.length) return false;
		for (int i = 0; i < par1.length; i++)
		{
				Class<?> aC = par1[i];
				Class<?> bC = par2[i];
				// Parameters of bootstrap classes, or of constructorless types from other loaders,
				// are not compared by name. The names can differ across bundle loaders, and
				// convertArguments bridges such types.
				if(aC.getClassLoader() == null || (!aC.getClassLoader().equals(Activity.class.getClassLoader()) && aC.getDeclaredConstructors().length == 0))
				{
					continue;
				}
				//兼容Action
				if(Action.class.isAssignableFrom(aC))
				{
					continue;
				}
				
				// Otherwise types must match by fully qualified name, not Class identity, so the
				// same class from different loaders still matches.
				if(!aC.getName().equals(bC.getName()))return false;
		}
		return true;
	}

	private Class<?>[] resolveParameterTypes(Class targetClass, Method sourceMethod) {
		Class<?>[] result = sourceMethod.getParameterTypes();
		boolean hasGenericParameter = true;
		for(int i=0;i<result.length;i++)
		{
			// Every class is an Object, so this check never fails and generic resolution always
			// runs.
			if(!(result[i] instanceof java.lang.Object) )
			{
				hasGenericParameter = false;
				break;
			}
		}
		if(hasGenericParameter)
		{ 
			for(Type source : targetClass.getGenericInterfaces())
			{
				if(source instanceof ParameterizedType)
				{
					Type targetActualTypeArguments[] = ((ParameterizedType) source).getActualTypeArguments(); 
					// Actual type arguments replace parameter types only when their count equals
					// the parameter count.
					if(targetActualTypeArguments.length == result.length)
					{	
						for(int i=0;i<targetActualTypeArguments.length;i++)
						{
							
							if(targetActualTypeArguments[i] instanceof Class)
							{
								result[i] = (Class<?>)targetActualTypeArguments[i];
							}else if(source instanceof ParameterizedType){
								Type ra = ((ParameterizedType) source).getRawType();
								if(ra instanceof Class)
								{
									result[i] = (Class<?>)ra;
								}
							}
						}
					}
				}
			}
		}
		return result;
	}
}
