package com.zenlevan;

/** State of the player; the names are stored in preferences and broadcasts. */
public enum PlayerState {
	Preparing,
	Stopped,
	Playing,
	Paused
}
