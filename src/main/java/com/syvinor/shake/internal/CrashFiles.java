/*
 * Static helpers that name crash archives and place them in a "crashes" folder under the app's
 * internal files directory, creating the folder if needed.
 */
package com.syvinor.shake.internal;

import android.content.Context;

import com.syvinor.shake.internal.utils.DateUtils;

import java.io.File;

public class CrashFiles {
    private static String buildArchiveName(String appName) {
        // The name joins Android-, the app name, the first six characters of IdProvider's id, a
        // timestamp and an SDK tag, and ends in .zip. An id shorter than six characters makes
        // substring throw.
        return "Android-" + appName + "-" + IdProvider.getId().substring(0, 6) + "-" + DateUtils.currentTimestamp() + "-SDK-" + "15.0.2" + ".zip";
    }

    public static File getCrashDir(Context context) {
        File crashDir = new File(context.getFilesDir(), "crashes");
        crashDir.mkdir();
        return crashDir;
    }

    public static File getCrashFile(Context context, String appName) {
        return new File(getCrashDir(context), buildArchiveName(appName));
    }
}
