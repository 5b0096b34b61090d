package org.synebex.plugin;

import java.lang.reflect.Field;
import java.lang.reflect.Method;

/**
 * Reflection on the platform's hidden members. Fields and methods are looked up in the class and
 * its superclasses, private ones included; a lookup or access that fails gives null or false,
 * and a set that fails does nothing.
 */
public class ReflectUtil
{
	private static Class<?> classFor(String className)
	{
		try
		{
			return Class.forName(className);
		}
		catch (Throwable e)
		{
			return null;
		}
	}

	private static Field findField(Class<?> cls, String name)
	{
		for (Class<?> c = cls; c != null && name != null; c = c.getSuperclass())
		{
			try
			{
				Field f = c.getDeclaredField(name);
				f.setAccessible(true);
				return f;
			}
			catch (Throwable e)
			{
			}
		}
		return null;
	}

	/** The method of that name and those parameter types on the object's class or a superclass. */
	public static Method findMethod(Object target, String name, Class<?>... parameterTypes)
	{
		return target == null ? null : findMethod(target.getClass(), name, parameterTypes);
	}

	public static Method findMethod(Class<?> cls, String name, Class<?>... parameterTypes)
	{
		for (Class<?> c = cls; c != null; c = c.getSuperclass())
		{
			try
			{
				Method m = c.getDeclaredMethod(name, parameterTypes);
				m.setAccessible(true);
				return m;
			}
			catch (Throwable e)
			{
			}
		}
		return null;
	}

	/** The first method of that name on the object's class or a superclass. */
	public static Method getMethod(Object target, String name)
	{
		Class<?> cls = (target instanceof Class) ? (Class<?>) target : target.getClass();
		for (Class<?> c = cls; c != null; c = c.getSuperclass())
		{
			for (Method m : c.getDeclaredMethods())
			{
				if (m.getName().equals(name))
				{
					m.setAccessible(true);
					return m;
				}
			}
		}
		return null;
	}

	public static Object invokeStatic(String className, String name, Class<?>[] types, Object[] args)
	{
		Class<?> cls = classFor(className);
		Method m = cls == null ? null : findMethod(cls, name, types);
		try
		{
			return m == null ? null : m.invoke(null, args);
		}
		catch (Throwable e)
		{
			return null;
		}
	}

	/** Calls the method of the named class on the target; false if it could not be called. */
	public static boolean invoke(String className, String name, Object target, Class<?>[] types, Object[] args)
	{
		Class<?> cls = classFor(className);
		Method m = cls == null ? null : findMethod(cls, name, types);
		try
		{
			if (m == null)
				return false;
			m.invoke(target, args);
			return true;
		}
		catch (Throwable e)
		{
			return false;
		}
	}

	/** The name of the first field of the given type in the owner class or a superclass. */
	public static String findFieldName(Class<?> owner, Class<?> fieldType)
	{
		for (Class<?> c = owner; c != null; c = c.getSuperclass())
		{
			for (Field f : c.getDeclaredFields())
			{
				if (f.getType() == fieldType)
					return f.getName();
			}
		}
		return null;
	}

	public static Object getField(String className, Object target, String name)
	{
		Class<?> cls = classFor(className);
		Field f = cls == null ? null : findField(cls, name);
		try
		{
			return f == null ? null : f.get(target);
		}
		catch (Throwable e)
		{
			return null;
		}
	}

	public static Object getStaticField(String className, String name)
	{
		return getField(className, null, name);
	}

	private static void set(Field f, Object target, Object value)
	{
		try
		{
			if (f != null)
				f.set(target, value);
		}
		catch (Throwable e)
		{
		}
	}

	/** Sets the field as the named class declares it (or inherits it) on the target. */
	public static void setField(String className, String name, Object target, Object value)
	{
		Class<?> cls = classFor(className);
		if (cls != null)
			set(findField(cls, name), target, value);
	}

	public static void setField(Class<?> cls, String name, Object target, Object value)
	{
		if (cls != null)
			set(findField(cls, name), target, value);
	}

	/** Sets the field on the target's own class or a superclass. */
	public static void setField(Object target, String name, Object value)
	{
		if (target != null)
			set(findField(target.getClass(), name), target, value);
	}

	/**
	 * Sets the owner's field whose type has the given canonical name; the field of the fallback
	 * name when there is none.
	 */
	public static void setFieldOfType(Class<?> owner, Object target, Object value, String typeName,
			String fallbackName)
	{
		for (Class<?> c = owner; c != null; c = c.getSuperclass())
		{
			for (Field f : c.getDeclaredFields())
			{
				if (typeName.equals(f.getType().getCanonicalName()))
				{
					f.setAccessible(true);
					set(f, target, value);
					return;
				}
			}
		}
		setField(owner, fallbackName, target, value);
	}

	/** Appends the class's name and its chain of superclasses, for a log line. */
	public static void appendClassInfo(Class<?> cls, StringBuffer sb)
	{
		if (cls == null)
		{
			sb.append("null");
			return;
		}
		sb.append(cls.getName());
		for (Class<?> c = cls.getSuperclass(); c != null; c = c.getSuperclass())
			sb.append(" < ").append(c.getName());
	}
}
