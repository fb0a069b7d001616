/*
 * Each run flips the current-time view between visible and invisible using showOnNextBlink; a null
 * timeCurrent leaves the flag untouched.
 */
package com.zenlevan;

import android.view.View;

final class Audio137130BlinkTask implements Runnable {
	final Audio137130 audio;

	Audio137130BlinkTask(Audio137130 audio) {
		this.audio = audio;
	}

	@Override
	public final void run() {
		if (audio.timeCurrent != null) {
			if (audio.showOnNextBlink) {
				audio.timeCurrent.setVisibility(View.VISIBLE);
			} else {
				audio.timeCurrent.setVisibility(View.INVISIBLE);
			}
			audio.showOnNextBlink = !audio.showOnNextBlink;
		}
	}
}
