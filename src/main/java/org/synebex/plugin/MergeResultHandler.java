package org.synebex.plugin;

import android.os.Handler;
import android.os.Message;
import android.util.Log;

/**
 * Receives replies from the merge service; message 2 carries the merge result under the key
 * "MergeResult".
 */
class MergeResultHandler extends Handler {

	final PatchMerger owner;

	MergeResultHandler(PatchMerger client) {
		owner = client;

	}

	@Override
	public void handleMessage(Message msg) {

		switch (msg.what) {
		case 2:
			Log.e("client", "mergefinshed");
			int mergeResult = msg.getData().getInt("MergeResult");

			owner.onPatchResult(mergeResult);

			// Both branches unlink the death recipient and unbind, so one reply of any kind ends
			// the connection.
			owner.serviceMessenger.getBinder().unlinkToDeath(owner.deathRecipient, 0);
			owner.context.unbindService(owner.serviceConnection);

			break;
		default:
			super.handleMessage(msg);

			owner.serviceMessenger.getBinder().unlinkToDeath(owner.deathRecipient, 0);
			owner.context.unbindService(owner.serviceConnection);
		}

	}

}
