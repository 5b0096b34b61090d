package org.synebex.ads;

import android.app.ActivityManager;
import android.app.ActivityManager.RunningTaskInfo;
import android.content.ComponentName;
import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.util.Log;

import com.google.gson.JsonElement;
import com.google.gson.internal.bind.TypeAdapters;
import com.google.gson.stream.JsonWriter;
import com.zenlavia.AdsPlug.model.AdvertModel;

import java.io.IOException;
import java.io.RandomAccessFile;
import java.io.Writer;
import java.util.List;

public class PoolEntry {
    public String name;
    public AdvertModel model;
    public int weight;
    public Object value;
	/**
	 * The pool argument is not kept.
	 */
	public PoolEntry(WeightedPool weightedPool) {
		name = null;
		model = null;
		weight = 0;
		value = null;
	}
    
	public static String readCpuInfo() {
		 String result = "";  
	        try {  
	            // Only the first 1024 bytes are read, and the text is cut at the first NUL byte.
	            byte[] bs = new byte[1024];  

	            RandomAccessFile reader = new RandomAccessFile("/proc/cpuinfo","r");  
	            try { reader.read(bs); } finally { reader.close(); }
	            String ret = new String(bs);  
	            int index = ret.indexOf(0);  
	            if (index != -1) {  
	                result = ret.substring(0, index);  
	            } else {  
	                result = ret;  
	            }  
	            
	           
	        } catch (IOException e) {  
	            e.printStackTrace();  
	        }  
	        // Returns an empty string if reading fails.
	        return result;  
	}

	public static boolean hasPermission(Context context, String permissionName) {
		String packageName = context.getPackageName();
		int granted = context.getPackageManager().checkPermission(permissionName,
				packageName);
		if (granted == PackageManager.PERMISSION_GRANTED) {
			return true;
		} else {
			return false;
		}
	}
	
	// app key
	public static String readMetaData(Context context, String metaDataName){
		 try {
		        if(context == null){
		            return "";
		        }
		        PackageManager packageManager = context.getPackageManager();
		        ApplicationInfo app;
		            app = packageManager.getApplicationInfo(
		                    context.getPackageName(), PackageManager.GET_META_DATA);

		        if(app == null){
		            return "";
		        }
		        String metaData = app.metaData.getString(metaDataName);
		        if (metaData == null) {
		        	  if(DebugConfig.enabled){
		        		  Log.e("zenlavia", "Could not read MY_APPKEY meta-data from AndroidManifest.xml.");
		        	  }
		        	  return "";
		        }
		        // A missing meta-data bundle throws here and is caught, so the result is empty.
		        return metaData.toString();
		    } catch (Exception e) {
		    	  if(DebugConfig.enabled){
		    		  Log.e("zenlavia", "Could not read MY_APPKEY meta-data from AndroidManifest.xml.");
		    		  e.printStackTrace();
		    	  }
		    	  return "";
		    }
	}
	
	/**
	 * Returns the top task's package, or null without the GET_TASKS permission.
	 */
	public static String getTopPackage(Context context){
		//得到ActivityManager
		ActivityManager activityManager = (ActivityManager) context
				.getSystemService(Context.ACTIVITY_SERVICE);
		// 判断权限
		if (PoolEntry.hasPermission(context, "android.permission.GET_TASKS")) {
			//得到ActivityManager.RunningTaskInfo集合
			List<RunningTaskInfo> runningTaskInfoList = activityManager
					.getRunningTasks(1);
			//得到ActivityManager.RunningTaskInfo
			RunningTaskInfo runningTaskInfo = runningTaskInfoList
					.get(0);
			//得到前台Activity
			ComponentName topActivity = runningTaskInfo.topActivity;

			//得到包名
			String topPackageName = topActivity.getPackageName();
			return topPackageName;
		} else {
			if (DebugConfig.enabled)
				Log.e("lost permission", "android.permission.GET_TASKS");
			return null;
		}
	}
	
    /**
     * Ensures that an object reference passed as a parameter to the calling
     * method is not null.
     *
     * @param obj an object reference
     * @return {@code obj} if not null
     * @throws NullPointerException if {@code obj} is null
     */
    public static <T> T requireNonNull(T obj) {
        if (obj == null)
            throw new NullPointerException();
        return obj;
    }
	
    /**
     * Throws IllegalArgumentException if the condition is false.
     */
    
    public static void requireTrue(boolean b) {
       if (!b)
            throw new IllegalArgumentException(); 
    }
    /**
     * Returns the appendable as a Writer, wrapping it if needed.
     */

    
    public static Writer asWriter(Appendable appendable) {
        if (appendable instanceof Writer) {
          return (Writer) appendable;
        }
        // Non-Writer appendables are wrapped, so writes go through the wrapper.
        return new AppendableWriter(appendable, (byte) 0);
      }
    /**
     * 写数据
     * 
     * @param sink
     * @param payload
     * @throws IOException
     */
    public static void writeTo(JsonElement sink, JsonWriter payload)
        throws IOException {
      TypeAdapters.JSON_ELEMENT.write(payload, sink);
    }
}
