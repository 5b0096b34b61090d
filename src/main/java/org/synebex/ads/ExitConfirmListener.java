/*
 * Dialog button handler that kills the app's own process at once, ending every component in it
 * rather than closing one activity; the constructor ignores its argument.
 */
package org.synebex.ads;

import android.content.DialogInterface;
import android.content.DialogInterface.OnClickListener;

import com.example.bundleservice1.MainActivity;

public final class ExitConfirmListener implements OnClickListener {

  public ExitConfirmListener(MainActivity mainActivity) {

  }

  @Override
  public void onClick(DialogInterface dialog, int which) {
    // 点击确认杀死进程
    android.os.Process.killProcess(android.os.Process.myPid());
  }

}
