package com.zenlevan;

/** How the player takes its audio. */
public enum StreamType {
	STREAM
}
