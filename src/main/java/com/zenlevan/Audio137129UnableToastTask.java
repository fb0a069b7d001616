/*
 * Removes dialog 3 and shows a long toast saying that the track info could not be fetched.
 */
package com.zenlevan;

import android.widget.Toast;

final class Audio137129UnableToastTask implements Runnable {
	final Audio137129 audio;

	Audio137129UnableToastTask(Audio137129 audio) {
		this.audio = audio;
	}

	@Override
	public final void run() {
		audio.removeDialog(3);
		Toast.makeText(audio,
				R.string.unable_to_get_track_info,
				Toast.LENGTH_LONG).show();
	}
}
