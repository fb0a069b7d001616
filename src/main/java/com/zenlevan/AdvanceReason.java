package com.zenlevan;

/** Why the playlist moves on: a user's next, or the end of a track (the service's advance). */
public enum AdvanceReason {
	MANUAL,
	COMPLETED
}
