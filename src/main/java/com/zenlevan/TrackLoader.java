package com.zenlevan;

import android.os.AsyncTask;

/**
 * Type of the background task a playlist screen holds while it runs one; onStop cancels it. No
 * screen starts one at present.
 */
abstract class TrackLoader extends AsyncTask<Object, Void, Object> {
}
