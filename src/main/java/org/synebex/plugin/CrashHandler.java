package org.synebex.plugin;

import android.content.Context;

public class CrashHandler implements
               java.lang.Thread.UncaughtExceptionHandler {

       Context mContext;

       private Thread.UncaughtExceptionHandler previousHandler;

       @Override
       public void uncaughtException(Thread thread, Throwable ex) {
              System.out.println("MyCrashHandler Thread name:" + thread.getName());

              // showErrorToast always returns true, so previousHandler is never called and the
              // stack trace is printed after the toast thread starts.
              if ((!showErrorToast(ex)) && (previousHandler != null)) {
                     previousHandler.uncaughtException(thread, ex);
              } else {      
                     ex.printStackTrace();
              }
       }

       /**
        * ToastThread reads mContext, so it has to be set before a crash is handled.
        */
       private boolean showErrorToast(Throwable ex) {

              if(ex==null)
              {
            	   return true;
              }

              String message = ex.getLocalizedMessage();
              new ToastThread(this, message).start();
              return true;
       }

}
