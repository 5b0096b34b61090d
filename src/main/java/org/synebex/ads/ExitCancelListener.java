/*
 * Dialog button handler that cancels the dialog and leaves the app running; the constructor
 * ignores its activity argument.
 */
package org.synebex.ads;

import android.content.DialogInterface;
import android.content.DialogInterface.OnClickListener;

import com.example.bundleservice1.MainActivity;

public final class ExitCancelListener implements OnClickListener {
  public ExitCancelListener(MainActivity mainActivity) {

  }

  @Override
  public void onClick(DialogInterface dialog, int which) {
    // 点击取消，退出对话框
    dialog.cancel();
  }
}
