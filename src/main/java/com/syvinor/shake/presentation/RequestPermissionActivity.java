package com.syvinor.shake.presentation;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.media.projection.MediaProjectionManager;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;

import com.syvinor.shake.internal.service.ScreenRecordingService;
import com.syvinor.shake.internal.utils.Logger;
import com.syvinor.shake.internal.utils.PermissionUtils;
import com.syvinor.shake.internal.utils.ServiceUtils;

/**
 * Proxy activity that asks for screen capture or for a runtime permission and finishes afterwards.
 */
public class RequestPermissionActivity extends Activity {

    /**
     * Every extra key and type value below must match between onCreate and the static intent
     * factories.
     */
    private String permissionName = "";
    private static String PERMISSION_TYPE = "PERMISSION_TYPE";
    private static String PERMISSION_NAME = "PERMISSION_NAME";
    private static String PERMISSION_TYPE_SCREEN_RECORDING = "PERMISSION_TYPE_SCREEN_RECORDING";
    private static String PERMISSION_TYPE_OTHER = "PERMISSION_TYPE_OTHER";
    /**
     * Kept static so a granted projection outlives this activity, and a later launch reuses it.
     * Starts at 0, which is Activity.RESULT_CANCELED, and startRecordingService treats 0 as not
     * granted.
     */
    private static int resultCode;
    private static Intent mediaProjectionData;
    private static String SCREEN_RECORDING_REQUEST_DELAYED = "SCREEN_RECORDING_REQUEST_DELAYED";

    private static final int MEDIA_PROJECTION_REQUEST_CODE = 300;
    private static final int REQUEST_PERMISSIONS_REQUEST_CODE = 301;
    private static final String EVENT_LABEL_PERMISSION_REQUESTED_ANSWERED = "PERMISSION_REQUESTED_ANSWERED";

    @Override
    public void finish() {
        super.finish();
        // Turns off the exit animation. onCreate turns off the enter animation, so the proxy never
        // appears on screen.
        overridePendingTransition(0, 0);
    }

    @Override
    public void onActivityResult(final int requestCode, final int resultCode, final Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // The result is stored even when the user declines. resultCode is then 0 and data may be
        // null. Every request code ends in finish().
        if (requestCode == MEDIA_PROJECTION_REQUEST_CODE) {
            mediaProjectionData = data;
            RequestPermissionActivity.resultCode = resultCode;
            startRecordingService();
        }

        finish();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        overridePendingTransition(0,0);
        super.onCreate(savedInstanceState);

        Intent intent = getIntent();

        // Runs only on first creation, so a recreated instance does not send the request a second
        // time.
        if (savedInstanceState == null) {
            String typeOfPermission = intent.getStringExtra(PERMISSION_TYPE);
            if (typeOfPermission != null && typeOfPermission.equals(PERMISSION_TYPE_SCREEN_RECORDING)) {
                boolean isScreenRecordingDelayed = intent.getBooleanExtra(SCREEN_RECORDING_REQUEST_DELAYED, false);
                startScreenRecordingWithDelay(isScreenRecordingDelayed);
            } else if (typeOfPermission != null && typeOfPermission.equals(PERMISSION_TYPE_OTHER)){
                permissionName = intent.getStringExtra(PERMISSION_NAME);
                if (permissionName != null) {
                    requestPermission(permissionName);
                }
            }
        }
    }

    // region Permissions

    @SuppressLint("NewApi")
    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions,
                                           int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);

        // Only this activity's own request code raises the event. Any result closes the proxy.
        if (requestCode == REQUEST_PERMISSIONS_REQUEST_CODE) {
            PermissionUtils.notifyPermissionEvent(permissionName, EVENT_LABEL_PERMISSION_REQUESTED_ANSWERED);
        }
        finish();
    }

    private void requestPermission(String permissionName) {
        // Runtime permissions exist only from API 23. Below that, or when the permission is
        // already held, nothing is requested and the proxy closes at once.
        if (Build.VERSION.SDK_INT > Build.VERSION_CODES.LOLLIPOP_MR1) {
            if (!PermissionUtils.isPermissionGranted(permissionName)) {
                requestPermissions(
                        new String[]{permissionName},
                        REQUEST_PERMISSIONS_REQUEST_CODE);
                return;
            }
        }
        finish();
    }

    // endregion

    // region Screen recording

    @SuppressLint("NewApi")
    private void startScreenRecording() {
        // A projection granted earlier is reused, so the system capture prompt is skipped.
        if (mediaProjectionData != null) {
            startRecordingService();
            finish();
            return;
        }

        MediaProjectionManager mediaProjectionManager =
                (MediaProjectionManager) getSystemService(Context.MEDIA_PROJECTION_SERVICE);
        Intent projectionIntent = mediaProjectionManager.createScreenCaptureIntent();
        startActivityForResult(projectionIntent, MEDIA_PROJECTION_REQUEST_CODE);
    }

    /**
     * Sends the recording intent to the screen recording service.
     * Exceptions are caught and logged.
     */
    private void startRecordingService() {
        try {
            Intent service = ScreenRecordingService.createStartIntent(
                    this, resultCode, mediaProjectionData);

            boolean isRunning = ServiceUtils.isServiceRunning(this, ScreenRecordingService.class);
            // The intent is sent only when the running state and the grant differ. Not running
            // with -1 (RESULT_OK) sends it, and so does running with 0. Running with -1 or not
            // running with 0 sends nothing.
            boolean shouldStart = resultCode != 0;

            if (isRunning && !shouldStart || (!isRunning && shouldStart)) {
                // From API 26 startService is not allowed from the background.
                // startForegroundService requires the service to call startForeground soon after
                // it starts.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                    startForegroundService(service);
                } else {
                    startService(service);
                }
            }
        } catch (Exception ex) {
            Logger.log("Failed to start screen recording.", ex);
        }
    }

    /**
     * Starts screen recording, either right away or after a short delay.
     * @param delayed Whether the start is delayed.
     */
    private void startScreenRecordingWithDelay(boolean delayed) {
        if (delayed) {
            // This Handler uses the looper of the calling thread, which is the main thread when
            // called from onCreate. The activity stays open for the 1900 ms before the prompt or
            // the service start.
            Handler handler = new Handler();
            handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    startScreenRecording();
                }
            }, 1900);
        }
        else {
            startScreenRecording();
        }
    }

    // endregion

    // region Public methods

    /**
     * Publicly accessed method to start screen recording
     * @param context Context
     * @param delayed Is screen recording delayed or not
     * @return Intent to be used for launching this activity.
     */
    public static Intent createScreenRecordingIntent(Context context, boolean delayed) {
        Intent intent = new Intent(context, RequestPermissionActivity.class);
        intent.putExtra(PERMISSION_TYPE, PERMISSION_TYPE_SCREEN_RECORDING);
        intent.putExtra(SCREEN_RECORDING_REQUEST_DELAYED, delayed);
        return intent;
    }

    /**
     * Publicly used method to start requesting permission.
     * @param context Context
     * @param permission Permission sent to method requestPermissions().
     * @return Intent for launching this activity.
     */
    public static Intent createPermissionIntent(Context context, String permission) {
        Intent intent = new Intent(context, RequestPermissionActivity.class);
        intent.putExtra(PERMISSION_TYPE, PERMISSION_TYPE_OTHER);
        intent.putExtra(PERMISSION_NAME, permission);
        return intent;
    }

    // endregion
}
