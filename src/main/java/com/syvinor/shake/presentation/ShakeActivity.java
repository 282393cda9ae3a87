package com.syvinor.shake.presentation;

import android.app.Activity;
import android.app.Fragment;
import android.app.FragmentManager;
import android.app.FragmentTransaction;
import android.os.Bundle;

import com.syvinor.shake.R;
import com.syvinor.shake.internal.BugMarkListener;
import com.syvinor.shake.internal.ReportingSession;
import com.syvinor.shake.internal.SdkComponents;
import com.syvinor.shake.internal.SdkConfig;
import com.syvinor.shake.internal.data.FeedbackType;
import com.syvinor.shake.internal.data.LocalBranding;
import com.syvinor.shake.internal.data.ShakeReport;
import com.syvinor.shake.internal.utils.FileUtils;
import com.syvinor.shake.internal.utils.Logger;
import com.syvinor.shake.internal.utils.PreferencesUtils;
import com.syvinor.shake.internal.utils.Strings;
import com.syvinor.shake.internal.utils.TextUtils;

import d.i.c.k;

/**
 * Hosts the report screens as fragments that are added, not replaced, into one container. Every
 * screen stays on the back stack, and pause and resume calls decide which fragment is active.
 */
public class ShakeActivity extends Activity implements BugMarkListener, ActivityCallback {

    /**
     * Report draft handed out by getReport().
     */
    private ReportDraft report = new ReportDraft();

    /**
     * Local copy of branding data passed to every screen.
     */
    private LocalBranding localBranding;

    /**
     * The listener removes itself on its first call, so each registration resumes the top fragment
     * exactly once. That happens after a queued transaction has been applied.
     */
    private FragmentManager.OnBackStackChangedListener backStackListener = new FragmentManager
            .OnBackStackChangedListener() {
        @Override
        public void onBackStackChanged() {
            getFragmentManager().removeOnBackStackChangedListener(backStackListener);
            resumeTopFragment();
        }
    };

    /**
     * Pauses the fragment at the top of the back stack.
     */
    private void pauseTopFragment() {
        String topFragName;
        // An empty back stack gives -1, and then nothing is paused.
        int lastFragIndex = getFragmentManager().getBackStackEntryCount() - 1;
        if (lastFragIndex >= 0) {
            topFragName = getFragmentManager().getBackStackEntryAt(lastFragIndex).getName();
            // The back-stack name and the fragment tag are both the class's simple name, so this
            // lookup relies on that pairing. The fragment found must implement WrapUpController.
            WrapUpController topFragment = (WrapUpController) getFragmentManager().findFragmentByTag(topFragName);
            topFragment.pause();
        }
    }

    /**
     * Resumes the fragment at the top of the back stack.
     */
    private void resumeTopFragment() {
        String topFragName;
        int lastFragIndex = getFragmentManager().getBackStackEntryCount() - 1;
        if (lastFragIndex >= 0) {
            topFragName = getFragmentManager().getBackStackEntryAt(lastFragIndex).getName();
            WrapUpController topFragment = (WrapUpController) getFragmentManager().findFragmentByTag(topFragName);
            topFragment.resume();
        }
    }

    /**
     * Retrieves report instance that holds draft data.
     *
     * @return Report object that holds draft data.
     */
    @Override
    public ReportDraft getReport() {
        // A stored empty string means there is no saved draft. The draft is cleared after reading,
        // so it is restored only once, and later calls return the in-memory report.
        String draftJson = PreferencesUtils.getString(this, "report_draft");
        if (!draftJson.equals("")) {
            k serializer = new k();
            report = serializer.b(draftJson, ReportDraft.class);
            PreferencesUtils.putString(this, "report_draft", "");
        }
        String reporterEmail = PreferencesUtils.getString(this, "KEY_REPORTER_EMAIL");
        // The stored email is dropped only when the email field is disabled and the value is
        // non-empty and not a valid email. A blank value or a valid address is kept.
        if (!SdkConfig.getReportConfiguration().isEnableEmailField() && !Strings.isValidEmail(reporterEmail)
                && !TextUtils.isEmpty((CharSequence) reporterEmail)) {
            reporterEmail = "";
        }

        report.setEmail(reporterEmail);

        // The type stays null when multiple feedback types are off. When they are on, an empty
        // stored value falls back to BUG.
        FeedbackType feedbackType = null;
        if (SdkConfig.getReportConfiguration().isEnableMultipleFeedbackTypes()) {
            String feedbackTypeStr = PreferencesUtils.getString(this, "KEY_FEEDBACK_TYPE");
            if (feedbackTypeStr.equals("")) { // if no feedback type specified use bug
                feedbackType = FeedbackType.BUG;
            } else { // else use specified type
                feedbackType = FeedbackType.fromString(feedbackTypeStr);
            }
        }
        report.setFeedbackType(feedbackType);
        return report;
    }

    /**
     * Saves draft data locally and keeps the given report.
     *
     * @param report Report with draft data.
     */
    @Override
    public void updateReport(ReportDraft report) {
        // Only reports still marked as draft are serialized. The email and feedback type are
        // always saved.
        if (report.isDraft()) {
            k serializer = new k();
            String reportStr = serializer.g(report);
            PreferencesUtils.putString(this, "report_draft", reportStr);
        }
        PreferencesUtils.putString(this, "KEY_REPORTER_EMAIL", report.getEmail());
        if (report.getFeedbackType() != null) {
            PreferencesUtils.putString(this, "KEY_FEEDBACK_TYPE", report.getFeedbackType().getValue());
        } else {
            // A null type is stored as an empty string, which getReport later reads as BUG.
            PreferencesUtils.putString(this, "KEY_FEEDBACK_TYPE", "");
        }
        this.report = report;
    }

    /**
     * Marks the reporting session as finished, clears it and finishes the activity.
     */
    @Override
    public void onReportFinished() {
        Logger.log("Report finished");
        // Unlike the close and dismiss paths, the uploader is not cancelled here.
        SdkComponents.getReportingSession().setFinished(true);
        SdkComponents.getReportingSession().setVideoPath("");
        SdkComponents.getReportingSession().setScreenshotPath("");

        SdkConfig.setSessionActive(false);
        finish();
    }

    /**
     * Cancels the uploader, clears the reporting session, marks the session as closed
     * and finishes the activity.
     */
    @Override
    public void onSessionClosed() {
        SdkComponents.getReportUploader().cancel();
        SdkComponents.getReportingSession().setVideoPath("");
        SdkComponents.getReportingSession().setScreenshotPath("");
        SdkConfig.setSessionActive(false);
        SdkConfig.setSessionClosed(true);

        finish();
    }

    /**
     * Cancels the uploader, clears the reporting session, marks the report as dismissed
     * and finishes the activity.
     */
    @Override
    public void onReportDismissed() {
        SdkComponents.getReportUploader().cancel();
        SdkComponents.getReportingSession().setVideoPath("");
        SdkComponents.getReportingSession().setScreenshotPath("");
        SdkConfig.setSessionActive(false);
        SdkConfig.setReportDismissed(true);

        finish();
    }

    /**
     * Handles a back request coming from a fragment.
     */
    @Override
    public void onBackPressedFromFragment() {
        Logger.log("Back button pressed");
        onBackPressed();
    }

    @Override
    public void onBackPressed() {
        // If only one fragment is left on the back stack close the activity
        if (getFragmentManager().getBackStackEntryCount() == 1) {
            SdkComponents.getReportUploader().cancel();
            SdkConfig.setSessionActive(false);
            SdkComponents.getRecordingController().reset();
            SdkComponents.getReportingSession().setVideoPath("");
            SdkComponents.getReportingSession().setScreenshotPath("");

            String fileName = FileUtils.getFilePath("temp_video", 0, this);
            FileUtils.deleteFile(fileName);

            finish();
        } else {
            // Pause current fragment, go to the prev, and resume it
            pauseTopFragment();
            super.onBackPressed();
            resumeTopFragment();
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.shake_sdk_activity);

        Logger.log("Shake started");

        // Store local copy of branding data which can be used later
        localBranding = SdkConfig.getLocalBranding();

        // Restored fragments are already in place after a recreation
        if (savedInstanceState != null) {
            return;
        }

        // If reporting is disabled show disabled screen
        if (SdkConfig.isReportingDisabled()) {
            showDisabledScreen();
        } else {
            // Show description screen
            ReportingSession session = SdkComponents.getReportingSession();
            showDescriptionScreen(session.getScreenshotPath(), session.getVideoPath());
        }
    }

    @Override
    public void onResume() {
        super.onResume();

        Logger.log("ShakeActivity onResume called");
    }

    @Override
    public void onPause() {
        super.onPause();

        Logger.log("ShakeActivity onPause called");
    }

    @Override
    public void onStart() {
        super.onStart();

        Logger.log("ShakeActivity onStart called");
    }

    @Override
    public void onStop() {
        super.onStop();

        Logger.log("ShakeActivity onStop called");
    }

    /**
     * Called to save UI state changes at the Activity level
     *
     * @param outState Bundle in which to place your saved state.
     */
    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);

        Logger.log("ShakeActivity onSaveInstanceState called");
    }

    /**
     * Final call you receive before your activity is destroyed.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();

        Logger.log("ShakeActivity onDestroy called");
    }

    /**
     * Method shows wrap up screen in its reporting disabled state.
     */
    public void showDisabledScreen() {
        Logger.log("Disabled screen displayed");
        // Create args
        Bundle wrapupDisabledArgs = new Bundle();
        wrapupDisabledArgs.putBoolean("KEY_REPORTING_DISABLED",
                true);
        wrapupDisabledArgs.putParcelable("KEY_LOCAL_BRANDING", localBranding);

        // Create fragment with args and insert it to frag stack
        Fragment wrapupFragment = new WrapUpFragment();
        wrapupFragment.setArguments(wrapupDisabledArgs);

        FragmentTransaction transaction = getFragmentManager().beginTransaction();
        transaction.add(R.id.fragment_wrapper, wrapupFragment, WrapUpFragment.class.getSimpleName());
        transaction.addToBackStack(WrapUpFragment.class.getSimpleName());
        transaction.commit();

        // commit() is queued, so this pauses the fragment that was on top before this one. With an
        // empty stack it does nothing.
        pauseTopFragment();
    }

    /**
     * Method shows wrap up description screen.
     *
     * @param screenshotFilePath Path to saved screenshot.
     * @param videoFilePath Path to video.
     */
    public void showDescriptionScreen(String screenshotFilePath, String videoFilePath) {
        Logger.log("Description screen displayed");
        // Create args
        Bundle descriptionArgs = new Bundle();
        descriptionArgs.putString("KEY_SCREENSHOT_FILE_PATH", screenshotFilePath);
        descriptionArgs.putString("KEY_VIDEO_FILE_PATH", videoFilePath);
        descriptionArgs.putParcelable("KEY_LOCAL_BRANDING", localBranding);

        // Create fragment with args and insert it to frag stack
        Fragment descriptionFragment = new WrapUpFragment();
        descriptionFragment.setArguments(descriptionArgs);

        FragmentTransaction transaction = getFragmentManager().beginTransaction();
        transaction.add(R.id.fragment_wrapper, descriptionFragment, WrapUpFragment.class.getSimpleName());
        transaction.addToBackStack(WrapUpFragment.class.getSimpleName());
        transaction.commit();

        // The pause hits the previous top fragment because the transaction has not run yet. The
        // listener then resumes the new fragment once the transaction has run.
        pauseTopFragment();
        getFragmentManager().addOnBackStackChangedListener(backStackListener);
    }

    /**
     * Method shows inspect screen with the screenshot and the report.
     *
     * @param screenshotFilePath Path to saved screenshot.
     * @param initialMetaData Report passed to the inspect screen.
     */
    @Override
    public void showInspectScreen(String screenshotFilePath, ShakeReport initialMetaData) {
        Logger.log("Inspect screen displayed");
        // Create args
        Bundle inspectArgs = new Bundle();
        // The path is set on the report before the report is serialized into the arguments, so the
        // inspect screen receives it both ways.
        initialMetaData.setLocalScreenshot(screenshotFilePath);
        inspectArgs.putString("KEY_SCREENSHOT_FILE_PATH", screenshotFilePath);
        inspectArgs.putSerializable("KEY_SHAKE_REPORT", initialMetaData);
        inspectArgs.putParcelable("KEY_LOCAL_BRANDING", localBranding);

        // Create fragment with args and insert it to frag stack
        Fragment inspectFragment = new InspectFragment();
        inspectFragment.setArguments(inspectArgs);

        FragmentTransaction transaction = getFragmentManager().beginTransaction();
        transaction.add(R.id.fragment_wrapper, inspectFragment, InspectFragment.class.getSimpleName());
        transaction.addToBackStack(InspectFragment.class.getSimpleName());
        transaction.commit();

        // No back-stack listener is registered here, so the new inspect fragment is not resumed by
        // this class.
        pauseTopFragment();
    }

    /**
     * Method shows bug mark screen.
     *
     * @param screenshotFilePath Value passed to the bug mark screen as attachment id.
     */
    @Override
    public void showBugMarkScreen(String screenshotFilePath) {
        Logger.log("Bug mark screen displayed");
        // Create args
        Bundle bugMarkArgs = new Bundle();
        bugMarkArgs.putParcelable("KEY_LOCAL_BRANDING", localBranding);
        // The screenshot path doubles as the attachment id for the bug mark screen.
        bugMarkArgs.putString("KEY_ATTACHMENT_ID", screenshotFilePath);

        // Create fragment with args and insert it to frag stack
        Fragment screenMarkFragment = new BugMarkFragment();
        screenMarkFragment.setArguments(bugMarkArgs);

        FragmentTransaction transaction = getFragmentManager().beginTransaction();
        transaction.add(R.id.fragment_wrapper, screenMarkFragment, BugMarkFragment.class.getSimpleName());
        transaction.addToBackStack(BugMarkFragment.class.getSimpleName());
        transaction.commit();
        pauseTopFragment();
        getFragmentManager().addOnBackStackChangedListener(backStackListener);
    }
}
