/*
 * Starts and stops a ShakeDetector in step with activity lifecycle calls. On a detected shake, it
 * invokes ShakeActionHandler if shaking is enabled in AppSettings. createDetector must run first,
 * because every other method uses the detector it creates.
 */
package com.syvinor.shake.internal;

import com.syvinor.shake.internal.utils.ShakeLog;

public class ShakeController implements ShakeDetector.ShakeListener {

    private final AppSettings appSettings;
    private final SensorProvider reportDialogFactory;
    private final ActivityState activityState;
    private final ShakeActionHandler shakeActionHandler;
    private final ShakeDetectorFactory detectorFactory;

    private ShakeDetector shakeDetector;

    public ShakeController(AppSettings appSettings, SensorProvider reportDialogFactory, ActivityState activityState, ShakeActionHandler shakeActionHandler, ShakeDetectorFactory detectorFactory) {
        this.appSettings = appSettings;
        this.reportDialogFactory = reportDialogFactory;
        this.activityState = activityState;
        this.shakeActionHandler = shakeActionHandler;
        this.detectorFactory = detectorFactory;
    }

    /**
     * Detection stays off while ShakeActivity is shown, so shaking on that screen triggers
     * nothing.
     */
    private void startIfEnabled() {
        if (!activityState.isShakeActivityVisible()) {
            shakeDetector.start(reportDialogFactory);
        }
    }

    private void stopDetector() {
        shakeDetector.stop();
    }

    public void createDetector() {
        shakeDetector = detectorFactory.create(this);
    }

    /**
     * Unlike onStart, onResume also stops the detector when shaking is disabled, so a setting
     * turned off while the app was away takes effect here.
     */
    public void onResume() {
        if (appSettings.isShakeEnabled()) {
            startIfEnabled();    
        } else {
            stopDetector();
        }
    }

    public void onStart() {
        if (appSettings.isShakeEnabled()) {
            startIfEnabled();    
        }
    }

    public void onPause() {
        stopDetector();
    }

    @Override
    public void onShake(int count) {
        // The setting is checked again here because it can change while the detector is running.
        if (appSettings.isShakeEnabled()) {
            ShakeLog.debug("Device shook: " + count);
            boolean showManualOption = appSettings.isShowManualOption();
            shakeActionHandler.invoke(showManualOption, true, true);
        }
    }

    public void setSensitivity(double sensitivity) {
        shakeDetector.setSensitivity(sensitivity);
    }
}
