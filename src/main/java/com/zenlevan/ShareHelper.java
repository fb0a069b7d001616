package com.zenlevan;

import android.app.Activity;
import android.content.Context;
import android.preference.PreferenceManager;
import android.support.v4.app.NavUtils;

import com.actionbarsherlock.app.ActionBar;
import com.actionbarsherlock.view.MenuItem;

/**
 * Action-bar and options-menu steps shared by the playlist screens. The app ships one theme, the
 * manifest's; a theme index of -1 stands for it.
 */
final class ShareHelper {
    /**
     * The app's name, used where a shared text would otherwise be empty.
     */
    static String getAppTitle(Context context, int themeIndex) {
        return context.getString(R.string.app_name);
    }

    /**
     * The theme index saved in the default preferences under "theme_index", or -1.
     */
    static int getThemeIndex(Context context) {
        return PreferenceManager.getDefaultSharedPreferences(context).getInt("theme_index", -1);
    }

    static void setupActionBar(ActionBar actionBar, boolean useLogo, boolean homeAsUp) {
        actionBar.setDisplayUseLogoEnabled(useLogo);
        actionBar.setHomeButtonEnabled(homeAsUp);
        actionBar.setDisplayHomeAsUpEnabled(homeAsUp);
    }

    // Only the manifest's theme exists, so there is nothing to apply for any index.
    static void applyTheme(Activity activity, ActionBar actionBar, int themeIndex) {
    }

    static void updateActionBar(ActionBar actionBar, int themeIndex) {
    }

    /**
     * Handles the home (up) item by navigating up to the parent activity the manifest names, or
     * without a parent by finishing the screen as the Back key does, and the about item by showing
     * dialog 0, the About dialog. Every other item returns false.
     */
    static boolean handleOptionsItem(Activity activity, MenuItem item) {
        if (item.getItemId() == R.id.about) {
            activity.showDialog(0);
            return true;
        }
        if (item.getItemId() == android.R.id.home && getParentActivityName(activity) != null) {
            NavUtils.navigateUpFromSameTask(activity);
            return true;
        }
        if (item.getItemId() == android.R.id.home) {
            activity.finish();
            return true;
        }
        return false;
    }

    /**
     * The parent named by the activity's android.support.PARENT_ACTIVITY meta-data, or null.
     */
    static String getParentActivityName(Activity activity) {
        return NavUtils.getParentActivityName(activity);
    }
}
