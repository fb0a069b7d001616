/*
 * When run, scrolls the given ScrollView to x 0 and to the vertical offset stored in
 * trackInfoScrollY.
 */
package com.zenlevan;

import android.widget.ScrollView;

final class Audio137129ScrollTask implements Runnable {
	final Audio137129 audio;
	final ScrollView view;

	Audio137129ScrollTask(Audio137129 audio, ScrollView view) {
		this.audio = audio;
		this.view = view;
	}

	@Override
	public final void run() {
		view.scrollTo(0, audio.trackInfoScrollY);
	}
}
