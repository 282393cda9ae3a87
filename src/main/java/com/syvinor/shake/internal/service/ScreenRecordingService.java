/*
 * Records the screen as a chain of short clips and, when the service is destroyed, joins the
 * recent clips into one video file. A start command stores the projection result, and StartHandler
 * then begins the first clip. Each clip ends at its maximum duration or on a 501 command;
 * trimAndRestart then deletes clips beyond twice the clip duration and starts the next one. The
 * segments list and segmentIndex tie clip files to their measured durations. On destroy, the
 * remaining clips are merged and cropped to about one clip duration, and the path of the result is
 * stored, or the file is deleted if the session was cancelled.
 */
package com.syvinor.shake.internal.service;

import a0.a.a.a.u0.m.o1.c;

import android.app.Activity;
import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ServiceInfo;
import android.content.res.Resources;
import android.hardware.display.DisplayManager;
import android.hardware.display.VirtualDisplay;
import android.media.MediaRecorder;
import android.media.projection.MediaProjection;
import android.media.projection.MediaProjectionManager;
import android.os.Build;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.util.Pair;
import android.view.Surface;
import android.widget.Toast;

import com.syvinor.shake.R;
import com.syvinor.shake.internal.SdkComponents;
import com.syvinor.shake.internal.SdkConfig;
import com.syvinor.shake.internal.utils.Logger;
import com.syvinor.shake.internal.utils.PreferencesUtils;
import com.syvinor.shake.internal.utils.Strings;

import j2.a.k.e;

import java.io.File;
import java.io.IOException;
import java.io.RandomAccessFile;
import java.nio.channels.FileChannel;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.LinkedList;
import java.util.List;

/**
 * Service that records the screen in clips through MediaProjection.
 */
public class ScreenRecordingService extends Service {

    /**
     * Created together in startRecording and released and cleared together in stopRecorder; a null
     * recorder means no clip is in progress.
     */
    private MediaRecorder mediaRecorder;
    private MediaProjection mediaProjection;
    private VirtualDisplay virtualDisplay;
    private StartHandler messageHandler;

    /**
     * The result code and data from the start command, kept so every later clip started by
     * trimAndRestart reuses the same projection permission.
     */
    private int resultCode;
    private Intent projectionData;

    /**
     * Number of the clip being written. It names the file time_<n>.mp4 in the temp directory and
     * only grows, so clip files within one service instance never overwrite each other.
     */
    private int segmentIndex = 0;
    /**
     * Pairs of clip number and measured seconds, oldest first. stopRecorder appends,
     * trimAndRestart removes old entries, and finalizeRecording merges what is left.
     */
    private final ArrayList<Pair<Integer, Double>> segments = new ArrayList<Pair<Integer, Double>>();
    /**
     * Set when the start was refused or the task was removed; onDestroy then deletes the video
     * that finalizeRecording has just written.
     */
    private boolean cancelled = false;

    /**
     * onStartCommand reads this result code both as the projection result and as a command: 500
     * stops the current clip and 501 rotates to a new one.
     */
    public static Intent createStartIntent(Context context, int result, Intent data) {
        Intent startIntent = new Intent(context, ScreenRecordingService.class);
        startIntent.putExtra("EXTRA_RESULT_CODE", result);
        startIntent.putExtra("EXTRA_DATA", data);
        return startIntent;
    }

    /**
     * Enters the foreground at once with notification id 23; from Android Q the media projection
     * service type is passed as well.
     */
    @Override
    public void onCreate() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            startForeground(
                    23,
                    buildNotification(),
                    ServiceInfo.FOREGROUND_SERVICE_TYPE_MEDIA_PROJECTION
            );
        } else {
            startForeground(23, buildNotification());
        }

        // The handler is bound to the thread running onCreate, so recording starts from that
        // thread's message loop after onStartCommand returns.
        messageHandler = new StartHandler();
    }

    @Override
    public void onDestroy() {
        Logger.debug("Recording service onDestroy()");

        // Stopping first closes the current clip and adds it to segments, so finalizeRecording
        // includes it in the merge.
        stopRecorder();
        finalizeRecording();

        // Runs after finalizeRecording, so the file removed is this session's merged video, whose
        // path was just stored.
        if (cancelled) {
            deleteCancelledRecording();
            cancelled = false;
        }

        stopSelf();

        Toast.makeText(
                this,
                getString(R.string.shake_sdk_screen_recording_toast_stop),
                Toast.LENGTH_SHORT
        ).show();
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        int resultCode = intent.getIntExtra("EXTRA_RESULT_CODE", 0);

        // Command codes return before the stored projection fields are overwritten, so later clips
        // keep the data from the original start.
        if (resultCode == 500) {
            stopRecorder();
            return Service.START_REDELIVER_INTENT;
        }

        if (resultCode == 501) {
            trimAndRestart();
            return Service.START_REDELIVER_INTENT;
        }

        this.resultCode = resultCode;
        this.projectionData = intent.getParcelableExtra("EXTRA_DATA");

        // Activity.RESULT_OK is -1, so a granted request passes this test, while a code of 0 or
        // missing data cancels the service. Other nonzero codes also reach the handler, but it
        // only records for RESULT_OK.
        if (this.resultCode != 0 && projectionData != null) {
            Toast.makeText(
                    this,
                    getString(R.string.shake_sdk_screen_recording_toast_start),
                    Toast.LENGTH_SHORT
            ).show();

            Message msg = messageHandler.obtainMessage();
            msg.arg1 = startId;
            messageHandler.sendMessage(msg);
        } else {
            this.cancelled = true;
            stopSelf();
        }

        return Service.START_REDELIVER_INTENT;
    }

    @Override
    public void onTaskRemoved(Intent rootIntent) {
        Logger.debug("Recording service onTaskRemoved()");

        // Marks the session cancelled so onDestroy deletes its merged video.
        this.cancelled = true;

        if (SdkConfig.getConfiguration().isAutoVideoRecording()) {
            Context context = getApplicationContext();
            PreferencesUtils.putBoolean(context, "restart_recording", true);
        }

        stopSelf();
        super.onTaskRemoved(rootIntent);
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    /**
     * Sets up one clip in the order MediaRecorder requires: source, then format, encoder and
     * sizes, then prepare. Only after that is the screen mirrored into the recorder's surface and
     * recording started.
     */
    private void startRecording(int resultCode, Intent data) {
        MediaProjectionManager projectionManager =
                (MediaProjectionManager) getApplicationContext().getSystemService(Context.MEDIA_PROJECTION_SERVICE);

        mediaRecorder = new MediaRecorder();

        int screenDensity = Resources.getSystem().getDisplayMetrics().densityDpi;

        ScreenMetrics screenMetrics = new ScreenMetrics(this);
        int screenWidth = screenMetrics.getWidth();
        int screenHeight = screenMetrics.getHeight();
        // The configured duration is in whole seconds; for example, 10 s becomes a 10000 ms limit,
        // after which the info listener rotates the clip.
        int autoVideoRecordingClipDurationMs = SdkConfig.getConfiguration().getAutoVideoRecordingClipDuration() * 1000;

        mediaRecorder.setVideoSource(MediaRecorder.VideoSource.SURFACE);
        mediaRecorder.setOutputFormat(MediaRecorder.OutputFormat.MPEG_4);
        mediaRecorder.setVideoEncoder(MediaRecorder.VideoEncoder.H264);
        mediaRecorder.setVideoEncodingBitRate(2 * 1000 * 1000);
        mediaRecorder.setVideoSize(screenWidth, screenHeight);
        mediaRecorder.setVideoFrameRate(30);
        mediaRecorder.setMaxDuration(autoVideoRecordingClipDurationMs);
        mediaRecorder.setOutputFile(getSegmentPath());

        // If prepare fails, the recorder is released and cleared before any projection or display
        // exists, so a later stopRecorder returns early.
        try {
            mediaRecorder.prepare();
        } catch (IllegalStateException e) {
            Logger.error("Prepare called after start() or before setOutputFormat()", e);
            mediaRecorder.release();
            mediaRecorder = null;
            return;
        } catch (IOException e) {
            Logger.error("Prepare failed", e);
            mediaRecorder.release();
            mediaRecorder = null;
            return;
        }

        // The projection is created only after prepare succeeds, because the virtual display needs
        // the recorder's surface.
        mediaProjection = projectionManager.getMediaProjection(resultCode, data);

        Surface surface = mediaRecorder.getSurface();
        virtualDisplay = mediaProjection.createVirtualDisplay(
                "SCREEN_RECORDING_DISPLAY",
                screenWidth,
                screenHeight,
                screenDensity,
                DisplayManager.VIRTUAL_DISPLAY_FLAG_PRESENTATION,
                surface,
                null,
                null
        );

        // Fires when the clip reaches setMaxDuration: the finished clip is measured and stored,
        // then old clips are trimmed and a new clip starts.
        mediaRecorder.setOnInfoListener(new MediaRecorder.OnInfoListener() {
            @Override
            public void onInfo(MediaRecorder mr, int what, int extra) {
                if (what == MediaRecorder.MEDIA_RECORDER_INFO_MAX_DURATION_REACHED) {
                    stopRecorder();
                    trimAndRestart();
                }
            }
        });

        // If start fails, the fields stay set, so a later stopRecorder still stops and releases
        // them.
        try {
            mediaRecorder.start();
        } catch (IllegalStateException e) {
            /* Sometimes invalid state on android emulator */
            Logger.debug("Called on emulator, abort");
            return;
        }

        Logger.debug("Started recording");
    }

    /**
     * Builds the same time_<n>.mp4 path as getSegmentPath; a file that does not exist is ignored.
     */
    private void deleteSegment(int index) {
        String segmentsDir = getTempDirectory();
        String filePath = segmentsDir + "/time_" + index + ".mp4";

        File file = new File(filePath);

        // Delete file if it exists
        if (file.exists()) {
            file.delete();
        }
    }

    /**
     * Removes the file at the path stored by the last finalizeRecording; an empty path or a
     * missing file does nothing.
     */
    private void deleteCancelledRecording() {
        String recordingPath = SdkComponents.getScreenRecordingState().getVideoPath();

        if (!Strings.isEmpty(recordingPath)) {
            File recordingFile = new File(recordingPath);

            if (recordingFile.exists()) {
                recordingFile.delete();
                Logger.info("Video recording deleted after cancel");
            }
        }
    }

    /**
     * Stops and releases only the objects that are set. Errors are logged, not rethrown. The
     * current clip is added to segments once, even if stop failed. Its duration is 0.0, or a
     * partial sum, when the file cannot be read.
     */
    private void stopRecorder() {
        if (mediaRecorder == null) {
            return;
        }
        try {
            if (mediaRecorder != null) {
                try {
                    mediaRecorder.stop();
                } catch (RuntimeException ex) {
                    Logger.error("Failed to record video", ex);
                }
            }

            if (mediaProjection != null) {
                mediaProjection.stop();
            }

            if (mediaRecorder != null) {
                mediaRecorder.release();
            }

            if (virtualDisplay != null) {
                virtualDisplay.release();
            }
        } catch (IllegalStateException ex) {
            /* Sometimes invalid state on android emulator */
            Logger.debug("Called on emulator, abort");
        }

        // Clearing the recorder makes the check at the top return early, so a second call, such as
        // a 500 command followed by onDestroy, adds no duplicate entry.
        mediaRecorder = null;
        mediaProjection = null;
        virtualDisplay = null;

        double duration = getSegmentDuration(segmentIndex);
        segments.add(new Pair<Integer, Double>(segmentIndex, duration));
    }

    /**
     * Walks segments from newest to oldest, summing durations, and deletes every clip once the
     * running sum exceeds twice the clip duration. For example, with a 10 s clip duration and four
     * 10 s clips, the sums are 10, 20, 30 and 40, so the two oldest are deleted and two remain.
     * Going backwards means remove(i) never shifts an entry not yet visited.
     */
    private void trimAndRestart() {
        double segmentsLength = 0.0;

        for (int i = segments.size() - 1; i >= 0; i--) {
            segmentsLength += segments.get(i).second;

            if (segmentsLength > SdkConfig.getConfiguration().getAutoVideoRecordingClipDuration() * 2) {
                deleteSegment(segments.get(i).first);
                segments.remove(i);
            }
        }

        // The new clip gets a fresh file number, then recording restarts with the stored
        // projection result.
        segmentIndex++;

        startRecording(resultCode, projectionData);
    }

    /**
     * Builds one output file from all remaining clips; with no segments, nothing is written and
     * the stored video path stays as it was.
     */
    private void finalizeRecording() {
        try {
            if (segments.size() == 0) {
                return;
            }

            String segmentsDir = getTempDirectory();
            String videosDir = getVideosDirectory();
            // The millisecond time keeps each output name distinct, since the videos directory is
            // cleared only when videos are not kept.
            String outputPath = videosDir + "/output" + System.currentTimeMillis() + ".mp4";

            List<e> movies = new ArrayList<e>();

            for (int i = 0; i < segments.size(); i++) {
                int index = segments.get(i).first;

                // A NullPointerException on any clip abandons the whole merge, and no path is
                // stored.
                try {
                    movies.add(c.g(segmentsDir + "/time_" + index + ".mp4"));
                } catch (NullPointerException e) {
                    /* Sometimes invalid state on android emulator */
                    Logger.debug("Called on emulator, abort");
                    return;
                }
            }

            e resultMovie = mergeTracks(movies);
            j2.a.e out = new j2.a.k.k.d_2().a(resultMovie);

            // Any exception while writing is logged below and leaves the previous video path in
            // place.
            RandomAccessFile ram = new RandomAccessFile(outputPath, "rw");
            FileChannel fc = ram.getChannel();
            out.writeContainer(fc);
            fc.close();

            SdkComponents.getScreenRecordingState().setVideoPath(outputPath);
        } catch (Exception e) {
            Logger.error("Failed to finalize recording", e);
        }
    }

    /**
     * Joins all clips' "soun" tracks into one track and their "vide" tracks into another, then
     * crops each joined track to the final window of one clip duration.
     */
    private e mergeTracks(List<e> movies) throws IOException {
        LinkedList<j2.a.k.i> videoTracks = new LinkedList<j2.a.k.i>();
        LinkedList<j2.a.k.i> audioTracks = new LinkedList<j2.a.k.i>();

        for (e m : movies) {
            for (j2.a.k.i track : m.b) {
                if (track.getHandler().equals("soun")) {
                    audioTracks.add(track);
                }
                if (track.getHandler().equals("vide")) {
                    videoTracks.add(track);
                }
            }
        }

        e result = new e();

        if (!audioTracks.isEmpty()) {
            result.a(new j2.a.k.m.a(audioTracks.toArray(new j2.a.k.i[0])));
        }
        if (!videoTracks.isEmpty()) {
            result.a(new j2.a.k.m.a(videoTracks.toArray(new j2.a.k.i[0])));
        }

        // The joined tracks are taken out and result.b is reset, so result is rebuilt below from
        // the cropped versions only.
        List<j2.a.k.i> tracks = result.b;
        result.b = new LinkedList<j2.a.k.i>();

        // The length in seconds is each H0() entry divided by that track's Z().h0, summed over
        // every joined track.
        double duration = 0.0;
        for (j2.a.k.i track : tracks) {

            for (int i = 0; i < track.H0().length; i++) {
                long delta = track.H0()[i];
                duration += (double) delta / track.Z().h0;
            }
        }

        // The window keeps the last clip duration: a 25 s total with a 10 s clip gives 15 s to 25
        // s, and a 6 s total gives 0 s to 6 s.
        double startTime = Math.max(0.0, duration - SdkConfig.getConfiguration().getAutoVideoRecordingClipDuration());
        double endTime = duration;
        boolean timeCorrected = false;

        // Only one track may move the window to its m0 times, the start to an earlier time and the
        // end to a later one; a second such track throws.
        for (j2.a.k.i track : tracks) {
            if (track.m0() != null && track.m0().length > 0) {
                if (timeCorrected) {
                    throw new RuntimeException("The startTime has already been corrected by another track with SyncSample. Not Supported.");
                }

                startTime = findSyncTime(track, startTime, false);
                endTime = findSyncTime(track, endTime, true);
                timeCorrected = true;
            }
        }

        // For each track, startSample becomes the last index whose time is at or before startTime,
        // and endSample the last at or before endTime. With one second per entry, startTime 1.5
        // gives 1 and endTime 3 gives 3. The currentTime > lastTime test skips entries whose time
        // did not advance, so the first index at a given time wins.
        for (j2.a.k.i track : tracks) {
            long currentSample = 0;
            double currentTime = 0;
            double lastTime = -1;
            long startSample = -1;
            long endSample = -1;

            for (int i = 0; i < track.H0().length; i++) {
                long delta = track.H0()[i];
                if (currentTime > lastTime && currentTime <= startTime) {
                    // current sample is still before the new starttime
                    startSample = currentSample;
                }
                if (currentTime > lastTime && currentTime <= endTime) {
                    // current sample is after the new start time and still before the new endtime
                    endSample = currentSample;
                }
                lastTime = currentTime;
                currentTime += (double) delta / (double) track.Z().h0;
                currentSample++;
            }

            // Equal indices leave no range to cut, so the track is added whole; otherwise it is
            // wrapped with the two indices.
            if (endSample == startSample) {
                result.a(track);
            } else {
                result.a(new j2.a.k.m.b(track, startSample, endSample));
            }
        }
        return result;
    }

    /**
     * Measures a clip in seconds by summing H0() entries over Z().h0 for its "vide" tracks only.
     * Any exception, including a missing file, is printed and 0.0 or the partial sum is returned,
     * so trimming counts such a clip as short.
     */
    private double getSegmentDuration(int index) {
        String basePath = getTempDirectory();
        double durationSegment = 0.0;

        try {
            e movieSegment = c.g(basePath + "/time_" + index + ".mp4");
            LinkedList<j2.a.k.i> videoTracksSegment = new LinkedList<j2.a.k.i>();
            LinkedList<j2.a.k.i> audioTracksSegment = new LinkedList<j2.a.k.i>();

            for (j2.a.k.i track : movieSegment.b) {
                if (track.getHandler().equals("soun")) {
                    audioTracksSegment.add(track);
                }
                if (track.getHandler().equals("vide")) {
                    videoTracksSegment.add(track);
                }
            }

            for (j2.a.k.i track : videoTracksSegment) {
                for (int i = 0; i < track.H0().length; i++) {
                    long delta = track.H0()[i];
                    durationSegment += (double) delta / track.Z().h0;
                }
            }
        } catch (IOException e) {
            e.printStackTrace();
            return durationSegment;
        } catch (Exception e) {
            e.printStackTrace();
            return durationSegment;
        }

        return durationSegment;
    }

    /**
     * Collects the time of each entry whose index plus one appears in m0, which binarySearch needs
     * sorted in ascending order. For times [0, 2, 4], a target of 3 gives 2 when useNext is false
     * and 4 when it is true. A target of 5 exceeds none of them and gives the last time, 4.
     */
    private static double findSyncTime(j2.a.k.i track, double startTime, boolean useNext) {
        double lastSyncTime = 0;
        double currentTime = 0;
        long currentSample = 0;
        double[] syncTime = new double[track.m0().length];

        for (int i = 0; i < track.H0().length; i++) {
            long delta = track.H0()[i];

            if (Arrays.binarySearch(track.m0(), currentSample + 1) >= 0) {
                // samples always start with 1 but we start with zero therefore +1
                syncTime[Arrays.binarySearch(track.m0(), currentSample + 1)] = currentTime;
            }
            currentTime += (double) delta / (double) track.Z().h0;
            currentSample++;

        }
        for (double time : syncTime) {

            if (time > startTime) {
                if (useNext) {
                    return time;
                } else {
                    // If the very first time already exceeds the target, this returns 0.
                    return lastSyncTime;
                }
            }

            lastSyncTime = time;
        }
        return syncTime[syncTime.length - 1];
    }

    /**
     * The notification opens the app's launch activity when there is one; otherwise it has no
     * content intent.
     */
    private Notification buildNotification() {
        Intent notificationIntent = getPackageManager().getLaunchIntentForPackage(getPackageName());
        int pendingFlags = Build.VERSION.SDK_INT >= Build.VERSION_CODES.M ? PendingIntent.FLAG_IMMUTABLE : 0;
        PendingIntent pendingIntent = notificationIntent != null
                ? PendingIntent.getActivity(this, 0, notificationIntent, pendingFlags) : null;

        Notification.Builder notificationBuilder = new Notification.Builder(this)
                .setContentTitle(getString(R.string.shake_sdk_screen_recording_notification_title))
                .setContentText(getString(R.string.shake_sdk_screen_recording_notification_text))
                .setContentIntent(pendingIntent)
                .setSmallIcon(R.drawable.shake_sdk_notification)
                .setColor(getResources().getColor(R.color.shake_sdk_brand_purple))
                .setTicker(getString(R.string.shake_sdk_screen_recording_notification_ticker));

        // Android 8 (API 26) and newer require a notification channel
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            // Runs on every build; registering an existing channel id again creates no duplicate.
            String channelId = "com.syvinor.shake";
            String channelName = "Shake";
            NotificationChannel notificationChannel = new NotificationChannel(
                    channelId, channelName, NotificationManager.IMPORTANCE_DEFAULT
            );
            NotificationManager notificationManager =
                    (NotificationManager) getSystemService(NOTIFICATION_SERVICE);
            notificationManager.createNotificationChannel(notificationChannel);
            notificationBuilder.setChannelId(channelId);
        }

        return notificationBuilder.build();
    }

    /**
     * Path for the current segmentIndex; deleteSegment, getSegmentDuration and finalizeRecording
     * rebuild the same time_<n>.mp4 form.
     */
    private String getSegmentPath() {
        String saveDir = getTempDirectory();
        return saveDir + "/" + "time_" + segmentIndex + ".mp4";
    }

    /**
     * Both directories are app-private and are created by getDir when absent: merged videos go
     * under "videos" and clips under "temp_video".
     */
    private String getVideosDirectory() {
        return getApplication().getDir("videos", Context.MODE_PRIVATE).getAbsolutePath();
    }

    private String getTempDirectory() {
        return getApplication().getDir("temp_video", Context.MODE_PRIVATE).getAbsolutePath();
    }

    /**
     * Starts the first clip after the start command. When videos are not to be kept, every file in
     * the videos directory is deleted first. Any result code other than RESULT_OK leaves the
     * service idle.
     */
    public final class StartHandler extends Handler {

        @Override
        public void handleMessage(android.os.Message msg) {

            if (resultCode == Activity.RESULT_OK) {
                if (!SdkConfig.shouldKeepVideos()) {
                    String videosDir = getVideosDirectory();
                    File dir = new File(videosDir);

                    if (dir.isDirectory()) {
                        String[] children = dir.list();

                        if (children != null) {
                            for (String child : children) {
                                File file = new File(videosDir, child);

                                if (file.exists()) {
                                    file.delete();
                                }
                            }
                        }
                    }
                }

                startRecording(resultCode, projectionData);
            }
        }
    }
}
