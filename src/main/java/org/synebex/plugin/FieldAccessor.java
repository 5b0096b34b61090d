package org.synebex.plugin;

import java.lang.reflect.Field;

/**
 * Reads and writes one field of an object, looked up in its class and superclasses, private and
 * static fields included.
 */
public class FieldAccessor<T>
{
	private final Object target;
	private final String name;

	public FieldAccessor(Object target, String name)
	{
		this.target = target;
		this.name = name;
	}

	private Field field() throws NoSuchFieldException
	{
		for (Class<?> c = target.getClass(); c != null; c = c.getSuperclass())
		{
			try
			{
				Field f = c.getDeclaredField(name);
				f.setAccessible(true);
				return f;
			}
			catch (NoSuchFieldException e)
			{
			}
		}
		throw new NoSuchFieldException(name + " in " + target.getClass().getName());
	}

	@SuppressWarnings("unchecked")
	public T get() throws IllegalArgumentException, NoSuchFieldException, IllegalAccessException
	{
		return (T) field().get(target);
	}

	public void set(T value) throws IllegalArgumentException, NoSuchFieldException, IllegalAccessException
	{
		field().set(target, value);
	}
}
