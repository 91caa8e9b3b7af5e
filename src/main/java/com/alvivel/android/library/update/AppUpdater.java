package com.alvivel.android.library.update;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.ActivityNotFoundException;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.text.TextUtils;
import android.widget.Toast;

import com.alvivel.android.student.model.AppConfiguration;
import com.alvivel.android.student.util.ASConfigUtil;

import java.util.HashSet;
import java.util.Set;

/**
 * Tells the user about a newer app version. The newest version is published by the backend in
 * the app configuration named {@link #UPGRADE_CONFIG_NAME}: its destination holds the version
 * name (e.g. "3.12.0"), its title the message and its url the download page.
 */
public abstract class AppUpdater {

    public static final String UPGRADE_CONFIG_NAME = "ANDROID_UPGRADE";

    /**
     * Versions already offered in this run, so each is offered once.
     */
    private static final Set<String> offeredVersions = new HashSet<>();

    /**
     * Offers the update when the backend's configuration names a newer version than this one.
     */
    public static void checkUpdate(Activity activity) {
        checkUpdate(activity, false);
    }

    /**
     * As {@link #checkUpdate(Activity)}; a check the user asked for offers the update again even
     * if it was offered before, and says so when this version is the newest.
     */
    public static void checkUpdate(Activity activity, boolean userRequested) {
        if (activity == null || activity.isFinishing()) {
            return;
        }
        AppConfiguration config =
                ASConfigUtil.findConfigByName(UPGRADE_CONFIG_NAME, ASConfigUtil.getConfigList());
        AppConfiguration.Info info = config == null ? null : config.getInfo();
        String latestVersion = info == null ? null : info.getDestination();
        if (TextUtils.isEmpty(latestVersion)
                || compareVersions(latestVersion, currentVersion(activity)) <= 0) {
            if (userRequested) {
                Toast.makeText(activity, "You are using the latest version.", Toast.LENGTH_SHORT).show();
            }
            return;
        }
        synchronized (offeredVersions) {
            if (!offeredVersions.add(latestVersion) && !userRequested) {
                return;
            }
        }
        String message = TextUtils.isEmpty(info.getTitle())
                ? "Version " + latestVersion + " is available."
                : info.getTitle();
        showDialog(activity, message, info.getUrl());
    }

    /**
     * Tells the user that what they opened needs a newer version, and offers to get it.
     */
    public static void promptUpdate(Activity activity) {
        if (activity == null || activity.isFinishing()) {
            return;
        }
        promptUpdate(activity, null);
    }

    /**
     * As {@link #promptUpdate(Activity)}, with the given message when there is one.
     */
    public static void promptUpdate(Activity activity, String message) {
        if (activity == null || activity.isFinishing()) {
            return;
        }
        showDialog(activity, TextUtils.isEmpty(message)
                ? "This content needs a newer version of the app. Update now?" : message, null);
    }

    private static void showDialog(final Activity activity, String message, final String downloadUrl) {
        new AlertDialog.Builder(activity)
                .setMessage(message)
                .setNegativeButton(android.R.string.cancel, null)
                .setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        openDownload(activity, downloadUrl);
                    }
                })
                .show();
    }

    /**
     * The download page when one is given, else the app's page in the installed app store.
     */
    private static void openDownload(Activity activity, String downloadUrl) {
        Uri uri = TextUtils.isEmpty(downloadUrl)
                ? Uri.parse("market://details?id=" + activity.getPackageName())
                : Uri.parse(downloadUrl);
        try {
            activity.startActivity(new Intent(Intent.ACTION_VIEW, uri));
        } catch (ActivityNotFoundException e) {
            // Nothing can open the page; the dialog just closes.
        }
    }

    private static String currentVersion(Activity activity) {
        try {
            String name = activity.getPackageManager()
                    .getPackageInfo(activity.getPackageName(), 0).versionName;
            return name == null ? "" : name;
        } catch (PackageManager.NameNotFoundException e) {
            return "";
        }
    }

    /**
     * Compares dotted version names part by part as numbers: "3.10.0" is newer than "3.9.2".
     * A missing or non-numeric part counts as 0.
     */
    static int compareVersions(String left, String right) {
        String[] a = left.trim().split("\\.");
        String[] b = right.trim().split("\\.");
        int length = Math.max(a.length, b.length);
        for (int i = 0; i < length; i++) {
            int x = i < a.length ? parsePart(a[i]) : 0;
            int y = i < b.length ? parsePart(b[i]) : 0;
            if (x != y) {
                return x < y ? -1 : 1;
            }
        }
        return 0;
    }

    private static int parsePart(String part) {
        StringBuilder digits = new StringBuilder();
        for (int i = 0; i < part.length() && Character.isDigit(part.charAt(i)); i++) {
            digits.append(part.charAt(i));
        }
        if (digits.length() == 0 || digits.length() > 9) {
            return 0;
        }
        return Integer.parseInt(digits.toString());
    }
}
