/*
 * Any button click on the dialog clears showingTrackInfo; the which argument is ignored.
 */
package com.zenlevan;

import android.content.DialogInterface;

final class Audio137129ClickListener implements DialogInterface.OnClickListener {

	final Audio137129 audio;

	Audio137129ClickListener(Audio137129 audio) {
		this.audio = audio;
	}

	@Override
	public final void onClick(DialogInterface dialog, int which) {
		audio.showingTrackInfo = false;
	}
}
