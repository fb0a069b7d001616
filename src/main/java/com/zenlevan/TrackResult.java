package com.zenlevan;

/**
 * A live stream's server statistics, as its /7.html gives them. The screens compare with the
 * shared empty() instance by identity: it means "no metadata".
 */
final class TrackResult {
	private static final TrackResult EMPTY = new TrackResult(0, 0, 0, 0, 0, 0, "");

	private final int currentListeners;
	private final int status;
	private final int peakListeners;
	private final int maxListeners;
	private final int uniqueListeners;
	private final int bitrate;
	private final String streamTitle;

	/**
	 * Arguments in the order of the 7.html fields.
	 */
	TrackResult(int currentListeners, int status, int peakListeners, int maxListeners,
			int uniqueListeners, int bitrate, String streamTitle) {
		this.currentListeners = currentListeners;
		this.status = status;
		this.peakListeners = peakListeners;
		this.maxListeners = maxListeners;
		this.uniqueListeners = uniqueListeners;
		this.bitrate = bitrate;
		this.streamTitle = streamTitle;
	}

	static TrackResult empty() {
		return EMPTY;
	}

	/** Never null; "" when the stream sends no title. */
	String getStreamTitle() {
		return this.streamTitle;
	}

	/** 0 when the stream is offline (no source), 1 when it is on air. */
	int getStatus() {
		return this.status;
	}

	int getCurrentListeners() {
		return this.currentListeners;
	}

	int getUniqueListeners() {
		return this.uniqueListeners;
	}

	int getPeakListeners() {
		return this.peakListeners;
	}

	int getMaxListeners() {
		return this.maxListeners;
	}

	/** In kbit/s. */
	int getBitrate() {
		return this.bitrate;
	}
}
