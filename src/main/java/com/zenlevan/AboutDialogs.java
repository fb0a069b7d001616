package com.zenlevan;

import android.app.AlertDialog;
import android.content.Context;
import android.content.pm.PackageManager;
import android.text.Html;
import android.view.ContextThemeWrapper;
import android.view.View;
import android.widget.TextView;

final class AboutDialogs {
    /**
     * Each view lookup is null-checked, so a layout without any of these ids still yields a
     * dialog. The caller must show the returned dialog.
     */
    static AlertDialog createAboutDialog(Context context) {
        String title = context.getString(R.string.about_dialog_title, context.getString(R.string.app_name));
        // The themed wrapper is used both for inflation and for the builder, so the dialog and its
        // content share one style.
        ContextThemeWrapper contextWrapper = new ContextThemeWrapper(context, R.style.AboutDialog);
        View view = View.inflate(contextWrapper, R.layout.about_dialog, null);

        TextView textView = (TextView) view.findViewById(R.id.app_version);
        if (textView != null) {
            // fromHtml renders any markup in the format resource. An empty version string still
            // fills the placeholder.
            textView.setText(Html.fromHtml(context.getString(R.string.about_dialog_app_version, getAppVersion(context))));
        }

        // The bold tags take effect only because the developer line also goes through fromHtml.
        String developedBy = "<b>" + "Example Studio" + "</b>";
        textView = (TextView) view.findViewById(R.id.app_developer);
        if (textView != null) {
            textView.setText(Html.fromHtml(context.getString(R.string.about_dialog_developed_by, developedBy)));
            textView.setVisibility(View.VISIBLE);
        }

        textView = (TextView) view.findViewById(R.id.build_version);
        if (textView != null) {
            // The build string is a fixed literal, not read from the package like the app version.
            textView.setText(context.getString(R.string.about_dialog_build_version, "4.6.2/336"));
        }

        textView = (TextView) view.findViewById(R.id.copyright);
        if (textView != null) {
            textView.setText(context.getString(R.string.about_dialog_copyright, "2016"));
        }

        // The separator is forced visible, while the logo, banner, custom text and analytics
        // notice below are all hidden.
        View v = view.findViewById(R.id.about_separator);
        if (v != null) {
            v.setVisibility(View.VISIBLE);
        }

        v = view.findViewById(R.id.about_andromo);
        if (v != null) {
            v.setVisibility(View.GONE);
        }

        v = view.findViewById(R.id.andromo_logo);
        if (v != null) {
            v.setVisibility(View.GONE);
        }

        v = view.findViewById(R.id.andromo_banner);
        if (v != null) {
            v.setVisibility(View.GONE);
        }

        textView = (TextView) view.findViewById(R.id.custom_text);
        if (textView != null) {
            textView.setVisibility(View.GONE);
        }

        v = view.findViewById(R.id.analytics_notice);
        if (v != null) {
            v.setVisibility(View.GONE);
        }

        // Passing a null listener leaves OK with the default behaviour of dismissing the dialog.
        return new AlertDialog.Builder(contextWrapper)
                .setTitle(title)
                .setView(view)
                .setPositiveButton(android.R.string.ok, null)
                .setIcon(R.drawable.ic_launcher_icon)
                .create();
    }

    /**
     * Looks up this app's own package. If that throws NameNotFoundException, the empty string is
     * returned.
     */
    private static String getAppVersion(Context context) {
        String version = "";
        try {
            version = context.getPackageManager().getPackageInfo(context.getPackageName(), PackageManager.GET_META_DATA).versionName;
        } catch (PackageManager.NameNotFoundException e) {
            // Do nothing
        }
        return version;
    }
}
