package com.zenlevan;

/** State of a PlaylistCache or PlaylistExpander task. */
public enum TaskState {
	PENDING,
	RUNNING,
	FINISHED,
	FAILED,
	CANCELLED
}
