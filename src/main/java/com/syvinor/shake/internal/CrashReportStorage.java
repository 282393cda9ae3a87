/*
 * Keeps one crash report at a time as report.object in a private "crash" directory obtained from
 * Context.getDir, next to video.mp4 for a recording, and stores a sendVideo flag in preferences.
 * Serialization goes through ReportSerializer. Each file operation catches its exceptions and logs
 * them, returning null or false instead of throwing. loadReport consumes the stored report by
 * deleting the file after a successful read.
 */
package com.syvinor.shake.internal;

import android.content.Context;

import com.syvinor.shake.internal.data.ShakeReport;
import com.syvinor.shake.internal.utils.PreferenceUtils;
import com.syvinor.shake.internal.utils.ShakeLog;

import java.io.File;

public class CrashReportStorage {

    private final Context context;

    private final ReportSerializer reportSerializer;

    public CrashReportStorage(Context context, ReportSerializer reportSerializer) {
        this.context = context;
        this.reportSerializer = reportSerializer;
    }

    public void saveReport(ShakeReport shakeReport) {
        try {
            // The serializer is given the directory, while hasCrashFile and loadReport look for
            // report.object inside it.
            reportSerializer.save(shakeReport, getCrashDir());
        } catch (Exception e) {
            ShakeLog.error("Failed to set crash report.");
        }
    }

    public void deleteCrashFile() {
        try {
            File crashFile = getCrashFile();
            if (crashFile.exists()) {
                crashFile.delete();
            }
        } catch (Exception e) {
            ShakeLog.error("Failed to delete crash file", e);
        }
    }

    public boolean isSendVideo() {
        return PreferenceUtils.getBoolean(context, "sendVideo");
    }

    public void setSendVideo(boolean sendVideo) {
        PreferenceUtils.putBoolean(context, "sendVideo", sendVideo);
    }

    public File getCrashDir() {
        File dir = null;
        try {
            // Context.getDir creates the directory if it is missing, with an app_ prefix inside
            // the app's data directory. On failure, dir stays null.
            dir = context.getDir("crash", Context.MODE_PRIVATE);
            dir.mkdirs();
        } catch (Exception e) {
            ShakeLog.error("Failed to get crash dir.", e);
        }

        return dir;
    }

    public File getCrashFile() {
        File file = null;
        try {
            file = new File(getCrashDir(), "report.object");
        } catch (Exception e) {
            ShakeLog.error("Failed to get crash file.", e);
        }

        return file;
    }

    public File getRecordingFile() {
        File file = null;
        try {
            file = new File(getCrashDir(), "video.mp4");
        } catch (Exception e) {
            ShakeLog.error("Failed to get recording file.", e);
        }

        return file;
    }

    public boolean hasCrashFile() {
        boolean result = false;
        try {
            result = getCrashFile().exists();
        } catch (Exception e) {
            ShakeLog.error("Failed to check crash presence.", e);
        }
        return result;
    }

    public ShakeReport loadReport() {
        ShakeReport shakeReport = null;
        try {
            File file = getCrashFile();
            shakeReport = reportSerializer.load(file);

            // The delete runs only after load returns, so a failed read keeps the file for a later
            // attempt, and a successful one hands the report out once.
            deleteCrashFile();
        } catch (Exception e) {
            ShakeLog.error("Failed to set crash report.");
        }

        return shakeReport;
    }
}
