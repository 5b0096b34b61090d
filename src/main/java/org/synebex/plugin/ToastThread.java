package org.synebex.plugin;

import android.os.Looper;
import android.widget.Toast;

class ToastThread extends Thread
{
	final String message;
	final CrashHandler crashHandler;
	ToastThread( CrashHandler crashHandler,String message)
	{
		this.crashHandler = crashHandler;
		this.message = message;
	}
	 /**
	  * A Toast needs a Looper on the thread that shows it, so this thread prepares one and keeps
	  * running in Looper.loop().
	  */
	 public void run() {
		
        Looper.prepare();

        Toast.makeText(crashHandler.mContext, "程序出错啦:"+message, Toast.LENGTH_LONG)
                     .show();

        Looper.loop();      
       
 }
}
