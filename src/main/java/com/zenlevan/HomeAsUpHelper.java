/*
 * Works out once per instance whether an activity uses home-as-up, then caches the answer.
 */
package com.zenlevan;

import android.app.Activity;

public final class HomeAsUpHelper
{

    public final boolean shouldUseHomeAsUp(Activity activity, String s)
    {
        if (!initialized)
        {
            // s equal to "none" still gives true when a parent activity name exists. Later calls
            // ignore their arguments.
            useHomeAsUp = !"none".equals(s) || ShareHelper.getParentActivityName(activity) != null;
            initialized = true;
        }
        return useHomeAsUp;
    }

    private boolean initialized;
    private boolean useHomeAsUp;
}
