/*
 * Creates views for dotted, non-framework class names by loading the class through the class
 * loader of the context given at construction and calling its (Context, AttributeSet) constructor,
 * with each resolved constructor cached by name. Names starting with android.view or
 * android.widget, and names without a dot, go to the delegate set by setFactory, or yield null.
 * Any reflection failure is logged at debug level and then falls through to the delegate.
 */
package org.synebex.plugin;

import android.annotation.SuppressLint;
import android.content.Context;
import android.util.AttributeSet;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;

import java.lang.reflect.Constructor;
import java.lang.reflect.InvocationTargetException;
import java.util.HashMap;

/*
 * Creates custom views through the plugin context's class loader,
 * falling back to the delegate factory for framework views.
 */
@SuppressLint("NewApi")
public class CustomViewFactory implements LayoutInflater.Factory
{
	public static Logger logger = new Logger("MyFactory", 6);
	private static final Class<?>[] CONSTRUCTOR_SIGNATURE =  new Class[] { Context.class, AttributeSet.class };
	
	private Context mContext = null;
	/**
	 * Keyed by the full class name; clear() drops every entry, so the next inflation of each name
	 * reloads its class.
	 */
	private final HashMap<String, Constructor<? extends View>> constructorCache =  new HashMap<String, Constructor<? extends View>>();
	 
	private LayoutInflater.Factory delegateFactory = null;
	
	public void setFactory(LayoutInflater.Factory delegateFactory)
	{
		this.delegateFactory  = delegateFactory;
	}
	
	public CustomViewFactory(Context context)
	{
		mContext = context;
	}

	public void clear()
	{
		constructorCache.clear();
	}
	
	@SuppressWarnings("unchecked")
	@Override
	public View onCreateView(String name, Context context, AttributeSet attrs)
	{
		// For example, "TextView" has no dot and goes to the delegate, while "com.example.Chart"
		// goes on to reflective loading.
		if (name.startsWith("android.view") || name.startsWith("android.widget") || name.indexOf(".") == -1)
		{
			if (delegateFactory != null)
				return delegateFactory.onCreateView(name, context, attrs);

			return null;
		}
		Constructor<? extends View> constructor = constructorCache.get(name);
		
		if (constructor == null)
		{
			try
			{
		        // Uses the stored mContext's loader, not the inflating context passed in, so
		        // plugin classes resolve even when the caller's context cannot see them.
		        Class<?> clazz = mContext.getClassLoader().loadClass(name);
		        constructor = (Constructor<? extends View>) clazz.getConstructor(CONSTRUCTOR_SIGNATURE);
		        
		        // The constructor is cached before instantiation, so a constructor that throws
		        // stays cached and later inflations of that name call it again.
		        constructorCache.put(name, constructor);
				
		        View view = constructor.newInstance(context, attrs);
		        
		        return view;
			} catch (ClassNotFoundException e)
			{
				logger.log(Log.DEBUG, e, "");
			} catch (NoSuchMethodException e)
			{
				logger.log(Log.DEBUG, e, "");
			} catch (InstantiationException e)
			{
				logger.log(Log.DEBUG, e, "");
			} catch (IllegalAccessException e)
			{
				logger.log(Log.DEBUG, e, "");
			} catch (IllegalArgumentException e)
			{
				logger.log(Log.DEBUG, e, "");
			} catch (InvocationTargetException e)
			{
				logger.log(Log.DEBUG, e, "");
			}
		} else
		{
			try
			{

				View v = constructor.newInstance(context, attrs);
				
				return v;

			} catch (InstantiationException e2)
			{
				logger.log(Log.DEBUG, e2, "");
			} catch (IllegalAccessException e2)
			{
				logger.log(Log.DEBUG, e2, "");
			} catch (IllegalArgumentException e2)
			{
				logger.log(Log.DEBUG, e2, "");
			} catch (InvocationTargetException e2)
			{
				logger.log(Log.DEBUG, e2, "");
			}
		}

		// Reached only after a caught exception; returning null lets LayoutInflater fall back to
		// its own view creation.
		if (delegateFactory != null)
			return delegateFactory.onCreateView(name, context, attrs);

		return null;
	}

}
