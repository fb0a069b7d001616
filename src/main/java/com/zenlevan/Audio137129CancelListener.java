/*
 * When the dialog is cancelled while a track-info task exists, it cancels that task with
 * interruption, clears the task and the pending item, and removes dialog 3.
 */
package com.zenlevan;

import android.content.DialogInterface;

final class Audio137129CancelListener implements DialogInterface.OnCancelListener {
	final Audio137129 audio;

	Audio137129CancelListener(Audio137129 audio) {
		this.audio = audio;
	}

	@Override
	public final void onCancel(DialogInterface dialog) {
		if (audio.infoTask != null) {
			audio.infoTask.cancel(true);
			Audio137129.clearInfoTask(audio);
			Audio137129.clearPendingItem(audio);
			audio.removeDialog(3);
		}
	}
}
