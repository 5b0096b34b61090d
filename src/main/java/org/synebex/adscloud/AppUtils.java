/*
 * Groups static Android helpers: reading /proc/cpuinfo, checking a permission for this package,
 * formatting the current time, reading a string from manifest meta-data, finding the top task's
 * package, null and argument checks, writing a Gson JsonElement and wrapping an Appendable as a
 * Writer. The instance fields hold a name, an AdvertModel, a weight and an extra object, and the
 * constructor leaves them at their defaults.
 */
package org.synebex.adscloud;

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
import java.text.SimpleDateFormat;
import java.util.Date;

import org.synebex.ads.AppendableWriter;
import org.synebex.ads.DebugConfig;
import org.synebex.ads.WeightedPool;

public class AppUtils
{
	  public String name = null;
	  public AdvertModel advertModel = null;
	  public int weight = 0;
	  public Object extra = null;

	  public AppUtils(WeightedPool manager) {
	  }

	  public static String getCpuInfo() {
	        String cpuInfo = "";
	        try {
	            // Only one read of at most 1024 bytes is made, so longer content is cut off.
	            byte[] buffer = new byte[1024];
	            RandomAccessFile reader = new RandomAccessFile("/proc/cpuinfo", "r");
	            try { reader.read(buffer); } finally { reader.close(); }
	            // The bytes are decoded with the platform default charset.
	            String content = new String(buffer);
	            // 截掉缓冲区中未填充的部分
	            int end = content.indexOf(0);
	            // E.g. a read that fills 300 bytes leaves zeros from index 300, so indexOf(0) is
	            // 300 and the first 300 chars are kept. On IOException the empty string is
	            // returned.
	            if (end != -1) {
	                cpuInfo = content.substring(0, end);
	            } else {
	                cpuInfo = content;
	            }
	        } catch (IOException e) {
	            e.printStackTrace();
	        }
	        return cpuInfo;
	    }

	    public static boolean hasPermission(Context context, String permission) {
	        PackageManager pm = context.getPackageManager();
	        // The permission is checked against this app's own package name, not the caller's.
	        if (PackageManager.PERMISSION_GRANTED == pm.checkPermission(permission, context.getPackageName())) {
	            return true;
	        }
	        return false;
	    }
	
	  public static String currentTimestamp()
	  {
	    Date dt = new Date(); 
	    // A new formatter is made on each call, using the default time zone and a 24-hour pattern.
	    SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
	    return formatter.format(dt);
	  }

	  public static String readMetaData(Context context,String strkey) {
	    // Every failure path returns the empty string, never null: no context, no ApplicationInfo,
	    // a missing key, or any exception, including one from a missing meta-data bundle.
	    if (context == null) {
	      return "";
	    }
	    try {
	      PackageManager packageManager = context.getPackageManager();

	      ApplicationInfo applicationInfo;
	      applicationInfo = packageManager.getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA);

	      if (applicationInfo == null) {
	        return "";
	      }

	      String ver = applicationInfo.metaData.getString(strkey);
	      if (ver == null) {
	        if (DebugConfig.enabled) {
	          Log.e("zenlavia", "Could not read MY_APPKEY meta-data from AndroidManifest.xml.");
	        }
	        return "";
	      }
	      return ver.toString();
	    } catch (Exception e1) {
	      if (DebugConfig.enabled) {
	        Log.e("zenlavia", "Could not read MY_APPKEY meta-data from AndroidManifest.xml.");
	        e1.printStackTrace();
	      }
	      return "";
	    }
	  }
	  
	  
	  public static String getTopPackageName(Context context) {
	        ActivityManager mActivityManager = (ActivityManager)context
	                .getSystemService(Context.ACTIVITY_SERVICE);
	        // Without GET_TASKS the method returns null. With it, getRunningTasks(1) asks for the
	        // single most recent task, and its top activity gives the package.
	        if (hasPermission(context, "android.permission.GET_TASKS")) {
	            RunningTaskInfo runningTaskInfo = mActivityManager.getRunningTasks(1).get(0);
	            ComponentName componentName = runningTaskInfo.topActivity;
	            return componentName.getPackageName();
	        }
	        if (DebugConfig.enabled) {
	            Log.e("lost permission", "android.permission.GET_TASKS");
	        }
	        return null;
	    }
	  
	  
	  public static <T> T requireNonNull(T obj) {
		    if (obj == null)
		        throw new NullPointerException();
		    return obj;
		}
	  
	  public static void checkArgument(boolean expression) {
		    if (!expression) {
		        throw new IllegalArgumentException();
		    }
		}
	  
	  public static void writeValue(JsonElement value, JsonWriter writer) throws IOException {
		    // Serialises through Gson's built-in JsonElement adapter, so the tree is written
		    // directly to the given writer.
		    TypeAdapters.JSON_ELEMENT.write(writer, value);
		  }
	  
	  /**
	   * Wraps an Appendable in a Writer. If the Appendable already is a Writer,
	   * it is returned directly. Otherwise a WriterAdapter is constructed.
	   */
		public static Writer asWriter(final Appendable appendable) {
			return (appendable instanceof Writer) ? (Writer)appendable
					: new AppendableWriter(appendable, (byte) 0);
		}
}
