/*
 * Sends messages and throwables under one tag to two places. Each public log overload first hands
 * the entry to the LoggerHub singleton with its SESSION_TAG, then calls write or writeThrowable,
 * which apply the same on/off and level checks before echoing to logcat. The Class overloads turn
 * the class into text first, so the hub and logcat get the same string.
 */
package org.synebex.plugin;

import android.util.Log;

import java.io.PrintWriter;
import java.io.StringWriter;

/**
 * Every message goes to LoggerHub; it is also written to logcat only when enabled or
 * AppConfig.debugEnabled is set and type is below level.
 */
public class Logger
{

    /**
     * When true, output is on for this logger alone; when false, AppConfig.debugEnabled is read on
     * each call, so changing it takes effect at once.
     */
    private boolean enabled = false;
    private String TAG;
    private int level;

    public Logger(String tag, int level)
    {
        // Leaves logcat output to AppConfig.debugEnabled.
        this(tag, level, false);
    }

    public Logger(String tag, int level, boolean enabled)
    {
        TAG = tag;
        this.level = level;
        this.enabled = enabled;
    }


    private void write(int type, String msg, String classname)
    {
        boolean show = enabled;
        if(!show)
        {
            show = AppConfig.debugEnabled;
        }
        if (show)
        {
            // With level 6, types 0 to 5 are printed and higher types are dropped.
            if (type < level)
            {
            	// Every type is written at error priority; type only decides whether the message
            	// prints.
            	Log.e(TAG, msg);
                if (classname != null)
                {
                    // The class detail goes as a second logcat entry after the message.
                    Log.e(TAG, String.format("msg---->\n %s", classname));
                }
            }
        }

    }

    private void writeThrowable(int type, Throwable e, String classname)
    {
        boolean show = enabled;
        if(!show)
        {
            show = AppConfig.debugEnabled;
        }
        if (show)
        {
            if (type < level)
            {
            	StringWriter sw = new StringWriter();
                // The whole stack trace, causes included, becomes one logcat entry.
                e.printStackTrace(new PrintWriter(sw));
                Log.e(TAG, sw.toString());
                if (classname != null)
                {
                    Log.e(TAG, String.format("msg---->\n %s", classname));
                }
            }
        }

    }

    public void log(int type, String msg, String classname)
    {
    	// The hub gets the message before any level check, so it also receives types that logcat
    	// drops.
    	LoggerHub.getInstance().logger(TAG, LoggerHub.SESSION_TAG, type, msg, classname);
    	write(type, msg, classname);
    }
    
    public void log(int type, Throwable e, String classname)
    {
    	LoggerHub.getInstance().logger(TAG, LoggerHub.SESSION_TAG, type, e, classname);
    	writeThrowable(type, e, classname);
    }
    
    /**
     * Formats the class with ReflectUtil.appendClassInfo before logging.
     */
    public void log(int type, Throwable e, Class<?> conn)
    {
        StringBuffer sb = new StringBuffer();
        ReflectUtil.appendClassInfo(conn, sb);
        String classname = sb.toString();
        LoggerHub.getInstance().logger(TAG, LoggerHub.SESSION_TAG, type, e, classname);
        writeThrowable(type, e, classname);
    }

    public void log(int type, String msg, Class<?> conn)
    {
        StringBuffer sb = new StringBuffer();
        ReflectUtil.appendClassInfo(conn, sb);
        String classname = sb.toString();
        LoggerHub.getInstance().logger(TAG, LoggerHub.SESSION_TAG, type, msg, classname);
        write(type, msg, classname);
    }


}
