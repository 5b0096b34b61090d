package org.synebex.plugin;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.Messenger;
import android.os.RemoteException;
import android.util.Log;

import com.zenlavia.libmerge.common.MergeServeice;

/**
 * Runs the merge on request 1 and replies with message 2 to the sender's replyTo Messenger.
 */
public class MergeServiceHandler extends Handler {

	final MergeServeice service;

	private MergeServiceHandler(MergeServeice serveice) {

		service = serveice;
	}

	@Override
	public void handleMessage(Message msg) {

		switch (msg.what) {

		case 1:
			// merge and send result back
			Log.e("service:", "domerge");
			Log.e("id", "id:" + android.os.Process.myPid());
			// The three paths come from the request's data Bundle under these exact keys, and each
			// may be null if the sender left it out.
			String oldapkpath = msg.getData().getString("OldApkPath");
			String newapkpath = msg.getData().getString("NewApkPath");
			String patchapkpath = msg.getData().getString("PatchApkPath");

			int mergeResult = MergeServeice.mergeFile(service, oldapkpath,
					newapkpath, patchapkpath);
			Log.e("mergeR", "mergeResult:" + mergeResult);

			// replyTo must be set by the sender, or send below throws a NullPointerException
			// rather than a RemoteException.
			Messenger mergeclient = msg.replyTo;
			Message clientmsg = Message.obtain(null, 2);
			Bundle bundle = new Bundle();
			bundle.putInt("MergeResult", mergeResult);
			clientmsg.setData(bundle);

			try {
				Log.e("send", "sendstart");
				mergeclient.send(clientmsg);
				Log.e("send", "sendend");
			} catch (RemoteException e) {
				e.printStackTrace();
			}

			break;
		default:
			super.handleMessage(msg);
		}

	}

	/**
	 * Only public way to build this handler; the tag argument is ignored.
	 */
	public MergeServiceHandler(MergeServeice serveice, MergeCtorTag tag) {
		this(serveice);
	}

}
