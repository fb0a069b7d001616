package com.zenlevan;

import android.os.AsyncTask;

/**
 * A track-info lookup that a screen keeps while dialog 3 shows and stops with cancel(true) when
 * the dialog is cancelled. The work runs in the background; the result reaches the task's
 * callback in onPostExecute, on the UI thread. A cancelled task reports nothing.
 */
abstract class TrackInfoTask<P, R> extends AsyncTask<P, Void, R> {
}
