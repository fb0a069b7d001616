/*
 * Cancelling the dialog, for example with back, clears showingTrackInfo; other dismissals do not
 * reach this listener.
 */
package com.zenlevan;

import android.content.DialogInterface;

final class Audio137129DismissListener implements DialogInterface.OnCancelListener {
	final Audio137129 audio;

	Audio137129DismissListener(Audio137129 audio) {
		this.audio = audio;
	}

	@Override
	public final void onCancel(DialogInterface dialog) {
		audio.showingTrackInfo = false;
	}
}
