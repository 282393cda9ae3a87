/*
 * Holds process-wide SDK components in static fields. Setup code stores each component through a
 * static setter, and other code fetches it later through the matching static getter. Nothing here
 * builds or checks a component. Every getter returns null until its setter has run and afterwards
 * returns the last value stored, and calling a setter again replaces the component for all later
 * readers. Since all state is static, creating instances of the class has no effect on it.
 */
package com.syvinor.shake.internal;

import android.annotation.SuppressLint;

/**
 * Global state for the SDK
 */
@SuppressLint("StaticFieldLeak")
final public class ShakeGlobalsKt {
    /**
     * These are plain static references without volatile or locking, so a value written on one
     * thread is only guaranteed visible on another through some other happens-before edge, such as
     * completing all setup before worker threads start. The class-level StaticFieldLeak
     * suppression concerns exactly these long-lived static references.
     */
    private static ReportClient reportClient;
    private static AppConfig appConfig;
    /**
     * Named dataSource but typed ReportManager; its accessors are setDataSource and getDataSource.
     */
    private static ReportManager dataSource;
    private static ActivityTracker activityTracker;
    private static UploadManager uploadManager;
    /**
     * Typed by the androidx.lifecycle class r0_2 as it stands; only setLifecycleOwner and
     * getLifecycleOwner touch it.
     */
    private static androidx.lifecycle.r0_2 lifecycleOwner;
    private static SessionManager sessionManager;
    private static ScreenRecorder screenRecorder;
    private static ScreenRecorderDialog screenRecorderDialog;
    private static TicketRepository ticketRepository;
    private static ShakeStore shakeStore;
    private static ConsoleLogger consoleLogger;
    private static PermissionManager permissionManager;
    private static ShakeReportGenerator reportGenerator;
    private static SystemEventTracker systemEventTracker;
    private static com.syvinor.shake.internal.shake.notification.NotificationHandler notificationHandler;
    private static OnboardingState onboardingState;
    private static LocalizationManager localizationManager;
    /**
     * Typed BlackBoxRecorder but exposed as setReportDataProvider and getReportDataProvider.
     */
    private static BlackBoxRecorder reportDataProvider;
    private static FeatureFlags featureFlags;
    private static ShakeInvocationData invocationData;
    private static AppSettings appSettings;
    private static com.syvinor.shake.internal.shake.recording.RecordingController recordingController;
    private static ReportMapper reportMapper;
    private static PendingItemMapper pendingItemMapper;
    private static TicketItemMapper ticketItemMapper;
    private static SessionHandler sessionHandler;
    private static CacheManager cacheManager;
    private static ScreenshotCapturer screenshotCapturer;
    private static LifecycleState lifecycleState;
    private static ShakeActionHandler shakeActionHandler;
    /**
     * Typed LogManager and reached through setLogger and getLogger. It is independent of the
     * consoleLogger slot.
     */
    private static LogManager logger;
    /**
     * Typed UserSession and exposed as setUserManager and getUserManager.
     */
    private static UserSession userManager;

    /**
     * All members are static, so an instance carries no state and this constructor does nothing.
     */
    public ShakeGlobalsKt() {
        
    }

    /**
     * Each setter overwrites the previous value without any check. Passing null empties the slot,
     * and the getter then returns null again.
     */
    public static void setReportClient(ReportClient reportClient) {
        ShakeGlobalsKt.reportClient = reportClient;
    }

    public static void setAppConfig(AppConfig appConfig) {
        ShakeGlobalsKt.appConfig = appConfig;
    }

    public static void setShakeStore(ShakeStore shakeStore) {
        ShakeGlobalsKt.shakeStore = shakeStore;
    }

    public static void setDataSource(ReportManager dataSource) {
        ShakeGlobalsKt.dataSource = dataSource;
    }

    /**
     * getActivityTracker and getLifecycleState sit among the setters but behave like every other
     * getter: they return null before their setter runs.
     */
    public static ActivityTracker getActivityTracker() {
        return activityTracker;
    }

    /**
     * The tracker stored here is the one getSystemEventTracker hands out. AppBackgroundListener
     * receives its tracker through its constructor instead, so the two are the same object only if
     * setup passes the same instance.
     */
    public static void setSystemEventTracker(SystemEventTracker systemEventTracker) {
        ShakeGlobalsKt.systemEventTracker = systemEventTracker;
    }

    public static void setScreenshotCapturer(ScreenshotCapturer screenshotCapturer) {
        ShakeGlobalsKt.screenshotCapturer = screenshotCapturer;
    }

    public static void setScreenRecorderDialog(ScreenRecorderDialog screenRecorderDialog) {
        ShakeGlobalsKt.screenRecorderDialog = screenRecorderDialog;
    }

    public static void setNotificationHandler(com.syvinor.shake.internal.shake.notification.NotificationHandler notificationHandler) {
        ShakeGlobalsKt.notificationHandler = notificationHandler;
    }

    public static void setFeatureFlags(FeatureFlags featureFlags) {
        ShakeGlobalsKt.featureFlags = featureFlags;
    }

    public static void setActivityTracker(ActivityTracker activityTracker) {
        ShakeGlobalsKt.activityTracker = activityTracker;
    }

    public static void setInvocationData(ShakeInvocationData invocationData) {
        ShakeGlobalsKt.invocationData = invocationData;
    }

    public static void setReportGenerator(ShakeReportGenerator reportGenerator) {
        ShakeGlobalsKt.reportGenerator = reportGenerator;
    }

    public static void setReportDataProvider(BlackBoxRecorder reportDataProvider) {
        ShakeGlobalsKt.reportDataProvider = reportDataProvider;
    }

    public static void setUploadManager(UploadManager uploadManager) {
        ShakeGlobalsKt.uploadManager = uploadManager;
    }

    /**
     * ShakeController, SystemEventTracker and ShakeReportBuilder read AppSettings through their
     * constructors, not from this slot, so replacing it here does not reach objects already built.
     */
    public static void setAppSettings(AppSettings appSettings) {
        ShakeGlobalsKt.appSettings = appSettings;
    }

    public static void setLocalizationManager(LocalizationManager localizationManager) {
        ShakeGlobalsKt.localizationManager = localizationManager;
    }

    public static LifecycleState getLifecycleState() {
        return lifecycleState;
    }

    public static void setLifecycleState(LifecycleState lifecycleState) {
        ShakeGlobalsKt.lifecycleState = lifecycleState;
    }

    public static void setLogger(LogManager logger) {
        ShakeGlobalsKt.logger = logger;
    }

    public static void setScreenRecorder(ScreenRecorder screenRecorder) {
        ShakeGlobalsKt.screenRecorder = screenRecorder;
    }

    public static void setCacheManager(CacheManager cacheManager) {
        ShakeGlobalsKt.cacheManager = cacheManager;
    }

    public static void setPermissionManager(PermissionManager permissionManager) {
        ShakeGlobalsKt.permissionManager = permissionManager;
    }

    public static void setRecordingController(com.syvinor.shake.internal.shake.recording.RecordingController recordingController) {
        ShakeGlobalsKt.recordingController = recordingController;
    }

    public static void setShakeActionHandler(ShakeActionHandler shakeActionHandler) {
        ShakeGlobalsKt.shakeActionHandler = shakeActionHandler;
    }

    public static void setConsoleLogger(ConsoleLogger consoleLogger) {
        ShakeGlobalsKt.consoleLogger = consoleLogger;
    }

    public static void setOnboardingState(OnboardingState onboardingState) {
        ShakeGlobalsKt.onboardingState = onboardingState;
    }

    /**
     * The parameter name differs from the field, but the value lands in sessionHandler and comes
     * back from getSessionHandler.
     */
    public static void setSessionHandler(SessionHandler sharedShakeSessionHandler) {
        ShakeGlobalsKt.sessionHandler = sharedShakeSessionHandler;
    }

    /**
     * Stores the owner as given; no observer is added to its lifecycle here.
     */
    public static void setLifecycleOwner(androidx.lifecycle.r0_2 owner) {
        ShakeGlobalsKt.lifecycleOwner = owner;
    }

    public static void setSessionManager(SessionManager sessionManager) {
        ShakeGlobalsKt.sessionManager = sessionManager;
    }

    public static UserSession getUserManager() {
        return userManager;
    }

    /**
     * Replacing the UserSession here affects only callers that read it through getUserManager
     * afterwards. Objects already holding the old one keep it.
     */
    public static void setUserManager(UserSession userManager) {
        ShakeGlobalsKt.userManager = userManager;
    }

    public static void setReportMapper(ReportMapper reportMapper) {
        ShakeGlobalsKt.reportMapper = reportMapper;
    }

    public static void setTicketRepository(TicketRepository ticketRepository) {
        ShakeGlobalsKt.ticketRepository = ticketRepository;
    }

    public static void setTicketItemMapper(TicketItemMapper ticketItemMapper) {
        ShakeGlobalsKt.ticketItemMapper = ticketItemMapper;
    }

    public static void setPendingItemMapper(PendingItemMapper pendingItemMapper) {
        ShakeGlobalsKt.pendingItemMapper = pendingItemMapper;
    }

    // The following components are accepted but not stored.

    public static void setReportCoordinator(ReportCoordinator reportCoordinator) {

    }

    public static void setDeviceDataCollector(DeviceDataCollector deviceDataCollector) {

    }

    public static void setLogCollector(LogCollector logCollector) {

    }

    public static void setNetworkCollector(NetworkCollector networkCollector) {

    }

    public static void setFileFilter(ShakeFileFilter shakeFileFilter) {

    }

    public static void setNotificationCollector(NotificationCollector notificationCollector) {

    }

    public static void setScreenCollector(ScreenCollector screenCollector) {

    }

    public static void setCrashHandler(CrashHandler crashHandler) {

    }

    public static void setEventStore(EventStore shakeEventStore) {

    }

    public static void setActivityState(ActivityState activityState) {

    }

    public static void setAppBackgroundListener(AppBackgroundListener shakeAppBackgroundListener) {

    }

    public static void setSessionObserver(SessionObserver sessionObserver) {

    }

    public static void setScreenRecordingObserver(ScreenRecordingObserver screenRecordingObserver) {

    }

    /**
     * Getters do no lazy creation and have no fallback, so a caller that may run before setup must
     * handle null.
     */
    public static ReportMapper getReportMapper() {
        return reportMapper;
    }

    public static TicketRepository getTicketRepository() {
        return ticketRepository;
    }

    public static TicketItemMapper getTicketItemMapper() {
        return ticketItemMapper;
    }

    public static PendingItemMapper getPendingItemMapper() {
        return pendingItemMapper;
    }

    public static ReportManager getDataSource() {
        return dataSource;
    }

    public static ReportClient getReportClient() {
        return reportClient;
    }

    /**
     * Returns the stored reference itself; nothing here reloads or copies it.
     */
    public static AppConfig getAppConfig() {
        return appConfig;
    }

    public static ShakeStore getShakeStore() {
        return shakeStore;
    }

    public static SessionManager getSessionManager() {
        return sessionManager;
    }

    public static ScreenRecorderDialog getScreenRecorderDialog() {
        return screenRecorderDialog;
    }

    public static SystemEventTracker getSystemEventTracker() {
        return systemEventTracker;
    }

    public static BlackBoxRecorder getReportDataProvider() {
        return reportDataProvider;
    }

    public static AppSettings getAppSettings() {
        return appSettings;
    }

    public static ScreenshotCapturer getScreenshotCapturer() {
        return screenshotCapturer;
    }

    public static FeatureFlags getFeatureFlags() {
        return featureFlags;
    }

    public static ShakeInvocationData getInvocationData() {
        return invocationData;
    }

    public static CacheManager getCacheManager() {
        return cacheManager;
    }

    public static UploadManager getUploadManager() {
        return uploadManager;
    }

    public static ConsoleLogger getConsoleLogger() {
        return consoleLogger;
    }

    public static LogManager getLogger() {
        return logger;
    }

    public static androidx.lifecycle.r0_2 getLifecycleOwner() {
        return lifecycleOwner;
    }

    public static ScreenRecorder getScreenRecorder() {
        return screenRecorder;
    }

    /**
     * The fully qualified types here and on notificationHandler refer to classes in the
     * shake.recording and shake.notification subpackages.
     */
    public static com.syvinor.shake.internal.shake.recording.RecordingController getRecordingController() {
        return recordingController;
    }

    public static com.syvinor.shake.internal.shake.notification.NotificationHandler getNotificationHandler() {
        return notificationHandler;
    }

    public static LocalizationManager getLocalizationManager() {
        return localizationManager;
    }

    public static ShakeActionHandler getShakeActionHandler() {
        return shakeActionHandler;
    }

    public static ShakeReportGenerator getReportGenerator() {
        return reportGenerator;
    }

    public static PermissionManager getPermissionManager() {
        return permissionManager;
    }

    public static OnboardingState getOnboardingState() {
        return onboardingState;
    }

    public static SessionHandler getSessionHandler() {
        return sessionHandler;
    }
}
