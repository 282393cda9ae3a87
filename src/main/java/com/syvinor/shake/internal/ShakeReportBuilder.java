/*
 * Assembles a ShakeReport from sources fixed at construction (device info, SDK info, black box,
 * activity history, current activity and user session), plus per-report values set through the
 * with methods. build() copies the device fields first and stamps the current time. It then adds
 * optional parts only when they are present: activity history if enabled, filtered attached files,
 * the current screen name and the user id. The with values stay in the builder after build(), so a
 * reused builder carries them into the next report unless they are overwritten.
 */
package com.syvinor.shake.internal;

import com.syvinor.shake.ShakeInfo;
import com.syvinor.shake.internal.data.ShakeReport;
import com.syvinor.shake.internal.data.crash.CrashThread;
import com.syvinor.shake.internal.data.deviceinfo.DeviceInfo;
import com.syvinor.shake.internal.utils.DateUtils;
import com.syvinor.shake.internal.utils.StringUtils;
import com.syvinor.shake.report.ReportType;
import com.syvinor.shake.report.ShakeFile;
import com.syvinor.shake.report.ShakeReportData;

import java.util.ArrayList;
import java.util.List;

public class ShakeReportBuilder {

    private final AppSettings appSettings;
    private final ShakeInfo shakeInfo;
    private final DeviceInfo deviceInfo;
    private final BlackBoxRecorder blackBoxRecorder;
    private final ActivityHistory activityHistory;
    private final ActivityState activityState;
    private final ShakeFileFilter fileFilter;
    private UserSession userSession;
    private ReportType reportType;
    private List<CrashThread> threads;
    private String clusterId;
    private ShakeReportData reportData;

    public ShakeReportBuilder(AppSettings appSettings, ShakeInfo shakeInfo, DeviceInfo deviceInfo, BlackBoxRecorder blackBoxRecorder, ActivityHistory activityHistory, ActivityState activityState, ShakeFileFilter fileFilter, UserSession userSession) {
        this.appSettings = appSettings;
        this.shakeInfo = shakeInfo;
        this.deviceInfo = deviceInfo;
        this.blackBoxRecorder = blackBoxRecorder;
        this.activityHistory = activityHistory;
        this.activityState = activityState;
        this.fileFilter = fileFilter;
        this.userSession = userSession;
    }

    /**
     * Required: build() calls getValue() on it, so leaving it unset throws a NullPointerException.
     */
    public ShakeReportBuilder withReportType(ReportType reportType) {
        this.reportType = reportType;
        return this;
    }

    /**
     * May stay null, in which case build() stores a null thread list.
     */
    public ShakeReportBuilder withThreads(List<CrashThread> threads) {
        this.threads = threads;
        return this;
    }

    public ShakeReportBuilder withClusterId(String clusterId) {
        this.clusterId = clusterId;
        return this;
    }

    public ShakeReportBuilder withReportData(ShakeReportData reportData) {
        this.reportData = reportData;
        return this;
    }

    /**
     * Each call creates a new ShakeReport and reads the device, battery, memory and network values
     * at that moment.
     */
    public ShakeReport build() {
        ShakeReport report = new ShakeReport();

        report.setReportType(reportType.getValue());

        report.setDevice(deviceInfo.getDevice());
        report.setOs(deviceInfo.getOS());
        report.setOsVersion(deviceInfo.getOSVersion());
        report.setBuildVersion(deviceInfo.getBuildVersion());
        report.setLocale(deviceInfo.getLocale());
        report.setTimezone(deviceInfo.getTimeZone());
        report.setAppVersion(deviceInfo.getAppVersion());
        report.setBatteryLevel(deviceInfo.getBatteryLevel());
        report.setBatteryStatus(deviceInfo.getBatteryStatus());
        report.setAvailableMemory(deviceInfo.getAvailableMemory());
        report.setUsedMemory(deviceInfo.getUsedMemory());
        report.setUsedAppMemory(deviceInfo.getAppUsedMemory());
        report.setUsedDiskSpace(deviceInfo.getUsedDiskSpace());
        report.setAvailableDiskSpace(deviceInfo.getAvailableDiskSpace());
        report.setOrientation(deviceInfo.getOrientation());
        report.setDensity(deviceInfo.getDensity());
        report.setScreenWidth(deviceInfo.getScreenWidth());
        report.setScreenHeight(deviceInfo.getScreenHeight());
        report.setNetworkName(deviceInfo.getSSID());
        report.setNetworkType(deviceInfo.getNetworkType());
        report.setAuthentication(deviceInfo.getAuthentication());
        report.setPermissions(deviceInfo.getPermissions());
        report.setLowPowerModeEnabled(deviceInfo.isPowerSaveModeEnabled());
        // The reported time is taken when build() runs, not when the issue or crash happened.
        report.setIssueReportedTime(DateUtils.formatTimestamp(System.currentTimeMillis()));

        report.setShakeAppVersion(shakeInfo.getVersionName());
        report.setPlatform(shakeInfo.getPlatform());
        report.setMetadata(ShakeEventListener.getMetadata());
        // Every report starts with a fresh, empty tag list.
        report.setTags(new ArrayList<>());
        report.setThreads(threads);
        report.setClusterId(clusterId);
        report.setBlackBox(blackBoxRecorder.getBlackBox());
        // With activity history off, setActivityHistory is not called and the report keeps its own
        // default.
        if (appSettings.isActivityHistoryEnabled()) {
            report.setActivityHistory(activityHistory.getHistory());
        }

        if (reportData != null) {
            List<ShakeFile> list = reportData.attachedFiles();
            if (list != null) {
                // Attachments pass through ShakeFileFilter, so at most ten files of up to 10 MiB
                // each are kept. A null list leaves local files unset.
                report.setLocalFiles(fileFilter.filterFiles(list));
            }
        }

        String currentView = activityState.getName();
        // CurrentActivityTracker returns an empty string when no activity is known, and that case
        // leaves the current view unset.
        if (!StringUtils.isEmpty(currentView)) {
            report.setCurrentView(currentView);
        }

        // Three outcomes: with no user, userId is left untouched; a user with an empty id sets it
        // explicitly to null; otherwise the id is copied.
        if (userSession.hasUser()) {
            String userId = userSession.getUser().getUserId();
            if (!StringUtils.isEmpty(userId)) {
                report.setUserId(userId);
            } else {
                report.setUserId(null);
            }
        }

        return report;
    }
}
