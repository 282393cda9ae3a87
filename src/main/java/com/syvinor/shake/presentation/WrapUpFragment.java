/*
 * Runs the bug-report wrap-up screen. It inflates the layout, binds its views, reads launch
 * arguments and SDK config, then builds a WrapUpPresenter and forwards user actions to it. The
 * presenter calls back through the WrapUpView and WrapUpController methods to change views, show
 * dialogs, render attachments and open pickers or other apps. The host activity is cast to
 * BugMarkListener and ActivityCallback, so it must implement both. A ReportingHelper sends
 * report-sent and attachment-refresh events back to the presenter, and a ReportingStateManager
 * listener toggles the offline banner while the fragment lives.
 */
package com.syvinor.shake.presentation;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.syvinor.shake.R;
import com.syvinor.shake.internal.Attachment;
import com.syvinor.shake.internal.AttachmentHandler;
import com.syvinor.shake.internal.BugMarkListener;
import com.syvinor.shake.internal.FileAttachmentBinder;
import com.syvinor.shake.internal.ImageAttachmentBinder;
import com.syvinor.shake.internal.InspectHandler;
import com.syvinor.shake.internal.ReportingConfig;
import com.syvinor.shake.internal.ReportingCounter;
import com.syvinor.shake.internal.ReportingExecutor;
import com.syvinor.shake.internal.ReportingHelper;
import com.syvinor.shake.internal.ReportingLogger;
import com.syvinor.shake.internal.ReportingSession;
import com.syvinor.shake.internal.ReportingStateManager;
import com.syvinor.shake.internal.ReportingStorage;
import com.syvinor.shake.internal.ReportingTimer;
import com.syvinor.shake.internal.ScreenRecorder;
import com.syvinor.shake.internal.SdkComponents;
import com.syvinor.shake.internal.SdkConfig;
import com.syvinor.shake.internal.VideoAttachmentBinder;
import com.syvinor.shake.internal.WrapUpPresenter;
import com.syvinor.shake.internal.WrapUpView;
import com.syvinor.shake.internal.data.FeedbackType;
import com.syvinor.shake.internal.data.LocalBranding;
import com.syvinor.shake.internal.utils.FileProviderUtils;
import com.syvinor.shake.internal.utils.FileUtils;
import com.syvinor.shake.internal.utils.IntentUtils;
import com.syvinor.shake.internal.utils.KeyboardUtils;
import com.syvinor.shake.internal.utils.NetworkUtils;
import com.syvinor.shake.internal.utils.PreferencesUtils;
import com.syvinor.shake.internal.utils.SimpleTextWatcher;
import com.syvinor.shake.internal.utils.ThrottledClickListener;
import com.syvinor.shake.internal.view.ColorResolver;
import com.syvinor.shake.internal.view.ShakeDialogs.AlertDialogBuilder;
import com.syvinor.shake.internal.view.ShakeDialogs.DialogListItem;
import com.syvinor.shake.internal.view.ShakeDialogs.DialogOrientation;
import com.syvinor.shake.internal.view.ShakeEditText;
import com.syvinor.shake.internal.view.ShakeScrollView;
import com.syvinor.shake.internal.view.ShakeTextView;

import java.io.File;
import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Executors;

public class WrapUpFragment extends BaseFragment implements WrapUpView, WrapUpController, ReportingHelper.ReportingHelperCallback {

    private RelativeLayout offlineContainer;
    /**
     * Created in onViewCreated with this fragment as its callback; onAttachmentsUpdated asks it to
     * refresh.
     */
    private ReportingHelper reportingHelper;
    /**
     * Null until onViewCreated runs; the lifecycle callbacks, click listeners and text watchers
     * all forward to it.
     */
    private WrapUpPresenter presenter;
    // var to show progress bar
    private ProgressDialog progressDialog;
    private TextView brandedSlogan;
    private ImageView brandedLogo;
    private ViewGroup mainLayout;
    private EditText descriptionInput;
    private View descriptionContainer;
    private ShakeTextView submitButton;
    private TextView inspectBugView;
    private View inspectBugDivider;
    private TextView feedbackTypeView;
    /**
     * Read from the launch arguments and handed to the presenter; stays null when the fragment has
     * no arguments.
     */
    private LocalBranding localBranding;
    private ShakeEditText emailInput;
    private ShakeTextView moreOptionsButton;
    private RelativeLayout moreOptionsContainer;
    private View topDivider;
    /**
     * Holds one child view per rendered attachment, and a child's index is the only thing the
     * click listeners pass to the presenter.
     */
    private LinearLayout attachmentsContainer;
    private ShakeTextView addAttachmentButton;
    private ImageView pendingReportsIcon;

    // Listener which allows this fragment to communicate with
    // host activity
    private BugMarkListener wrapUpListener;

    /**
     * These static accessors read a field of the given fragment; the anonymous listeners in this
     * class use them to reach the presenter, views and listener at event time.
     */
    public static WrapUpPresenter getPresenter(WrapUpFragment view) {
        return view.presenter;
    }

    public static RelativeLayout getOfflineContainer(WrapUpFragment view) {
        return view.offlineContainer;
    }

    public static TextView getFeedbackTypeView(WrapUpFragment view) {
        return view.feedbackTypeView;
    }

    public static LinearLayout getAttachmentsContainer(WrapUpFragment view) {
        return view.attachmentsContainer;
    }

    public static BugMarkListener getListener(WrapUpFragment view) {
        return view.wrapUpListener;
    }

    /**
     * Shown from onViewCreated when the launch arguments flag reporting as disabled; dismissing it
     * finishes the host activity.
     */
    private void showReportingDisabledDialog() {
        new AlertDialogBuilder(getActivity())
                .setIconRes(R.drawable.shake_sdk_ic_reporting_disabled_icon)
                .setTitle(getActivity().getString(R.string.shake_sdk_reporting_disabled_title))
                .setMessage(getActivity().getString(R.string.shake_sdk_reporting_disabled_message))
                .setDismissButton(R.string.shake_sdk_reporting_disabled_dismiss, null)
                .setOnDismissListener(new DialogInterface.OnDismissListener() {
                    @Override
                    public void onDismiss(DialogInterface dialog) {
                        // wrapUpListener holds the host activity, assigned later in onViewCreated,
                        // so the cast to Activity holds; the null check skips finishing if it was
                        // never set.
                        if (WrapUpFragment.getListener(WrapUpFragment.this) != null) {
                            Activity activity = (Activity) WrapUpFragment.getListener(WrapUpFragment.this);
                            activity.finish();
                        }
                    }
                })
                .setOrientation(DialogOrientation.VERTICAL)
                .show();
    }

    @Override
    public void dimSubmitButton() {
        // Only the alpha changes here; the throttled click listener stays attached to the button.
        submitButton.setAlpha(0.2f);
    }

    @Override
    public void focusDescription() {
        descriptionInput.requestFocus();
        // Besides moving focus, the soft keyboard is opened so the user can type at once.
        KeyboardUtils.showKeyboard(getActivity());
    }

    @Override
    public void restoreSubmitButton() {
        submitButton.setAlpha(1f);
    }

    @Override
    public void onSubmitEnabled() {
        presenter.onSubmitRequested();
    }

    @Override
    public void startScreenRecording() {
        // A new recorder is built on each call and holds the activity only through a weak
        // reference, so it does not keep a destroyed activity alive.
        ScreenRecorder screenRecorder = new ScreenRecorder();
        screenRecorder.setActivity(new WeakReference<>(getActivity()));
        screenRecorder.getController().start();
    }

    @Override
    public void resumeInspect() {
        presenter.onResumeInspect();
    }

    @Override
    @SuppressLint("StringFormatMatches")
    public void showAttachmentLimitDialog() {
        // Fills the format placeholder with the constant 10; the lint suppression covers the
        // format check on this call.
        String message = getActivity().getString(R.string.shake_sdk_attachment_dialog_limit_placeholder,
                10);

        new AlertDialogBuilder(getActivity())
                .setIconRes(R.drawable.shake_sdk_ic_not_attacheed_icon)
                .setTitle(getActivity().getString(R.string.shake_sdk_limit_reached))
                .setMessage(message)
                .setPositiveButton(R.string.shake_sdk_ok, null)
                .setOrientation(DialogOrientation.VERTICAL)
                .show();
    }

    @Override
    public void onFilePickerCancelled() {
        presenter.onFilePickerCancelled();
    }

    @Override
    public void focusEmail() {
        emailInput.requestFocus();
    }

    @Override
    public void openAttachmentPicker() {
        // The presenter is null until onViewCreated has run, so a request arriving earlier is
        // dropped.
        if (presenter != null) {
            presenter.onAttachmentPickerRequested();
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Request code 1 is the one openFileChooser uses; other codes, such as the 3 from
        // openVideoFile, are ignored here.
        if (requestCode == 1) {
            if (resultCode == Activity.RESULT_OK) {
                // RESULT_OK with a null intent does not return here and falls through to
                // onFilePickerError; a non-null intent with no data URI reports a null string.
                if (data != null) {
                    Uri uri = data.getData();
                    presenter.onFilePicked(uri != null ? uri.toString() : null);
                    return;
                }
            } else if (resultCode == Activity.RESULT_CANCELED) {
                presenter.onFilePickerAborted();
                return;
            }
            presenter.onFilePickerError();
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Built once per fragment instance with the loading message.
        progressDialog = new ProgressDialog(getActivity());
        progressDialog.setMessage(getString(R.string.shake_sdk_progress_loading));

        // The instance is not kept; any effect comes from the ActivityHandler constructor run with
        // the current activity.
        new ActivityTask(getActivity());
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.shake_sdk_wrap_up_fragment, container, false);
    }

    @Override
    public void onDestroy() {
        // The listener is cleared first so later state changes no longer reach this fragment's
        // offline container.
        SdkComponents.getReportingStateManager().setStateListener(null);
        super.onDestroy();
        // The presenter is told after the superclass has handled destruction.
        presenter.onDestroy();
    }

    @Override
    public void onPause() {
        super.onPause();
        presenter.onPause();
    }

    @Override
    public void onResume() {
        super.onResume();
        presenter.onResume();
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        // Views are looked up before anything else because the listeners, config and presenter
        // setup below all use them.
        ImageView backView = view.findViewById(R.id.back_button);
        ShakeScrollView scrollView = view.findViewById(R.id.scroll_view);
        View emailDivider = view.findViewById(R.id.container_email);
        ViewGroup addAttachmentView = view.findViewById(R.id.add_attachment_button);
        mainLayout = view.findViewById(R.id.main_layout);
        descriptionInput = view.findViewById(R.id.bug_description);
        submitButton = view.findViewById(R.id.submit_button);
        inspectBugView = view.findViewById(R.id.inspect_bug);
        inspectBugDivider = view.findViewById(R.id.inspect_bug_divider);
        feedbackTypeView = view.findViewById(R.id.feedback_type);
        emailInput = view.findViewById(R.id.your_email);
        moreOptionsButton = view.findViewById(R.id.more_options);
        moreOptionsContainer = view.findViewById(R.id.more_options_container);
        topDivider = view.findViewById(R.id.top_divider);
        descriptionContainer = view.findViewById(R.id.description_container);
        brandedSlogan = view.findViewById(R.id.branded_slogan);
        brandedLogo = view.findViewById(R.id.branded_logo);
        offlineContainer = view.findViewById(R.id.offline_container);
        ShakeTextView offlineMessage = view.findViewById(R.id.offline_message);
        attachmentsContainer = view.findViewById(R.id.attachments_container);
        addAttachmentButton = view.findViewById(R.id.btn_add_attachment);
        pendingReportsIcon = view.findViewById(R.id.pending_reports_notification);

        // These empty defaults apply only when there are no arguments; with arguments but a
        // missing key, getString returns the null default instead.
        String screenRecordingPath = "";
        String screenRecordingName = "";
        boolean shouldOpenListIssues = false;

        final Bundle args = getArguments();
        if (args != null) {
            screenRecordingPath = args.getString("KEY_SCREENSHOT_FILE_PATH", null);
            screenRecordingName = args.getString("KEY_VIDEO_FILE_PATH", null);
            // A missing key reads as false, so the reporting-disabled dialog shows only when the
            // flag is set.
            shouldOpenListIssues = args.getBoolean("KEY_REPORTING_DISABLED");
            localBranding = args.getParcelable("KEY_LOCAL_BRANDING");
        }
        ReportingSession reportingSession = SdkComponents.getReportingSession();

        String label = getResources().getString(R.string.shake_sdk_wrap_up_offline_mode_message);
        // The text is loaded twice: the plain copy is searched for the bullet, the spannable copy
        // is styled.
        SpannableString spannableString = new SpannableString(getResources().getString(R.string.shake_sdk_wrap_up_offline_mode_message));

        // color bullet points pale grey
        int bulletOffset = label.indexOf("•");
        // Only the first bullet is coloured, one character wide, in opaque light grey; without a
        // bullet the message view keeps the text from the layout.
        if (bulletOffset != -1) {
            spannableString.setSpan(new ForegroundColorSpan(0xFFDDDDDD), bulletOffset, bulletOffset + 1, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            offlineMessage.setText(spannableString);
        }

        // If offline / network changes
        if ((NetworkUtils.getNetworkType(getActivity()) == 0)
                || !NetworkUtils.isOnline(getActivity())) {
            // The banner is shown at start when the network type is 0 or the device is not online;
            // it starts in its layout state otherwise and the state listener below hides it again.
            offlineContainer.setVisibility(View.VISIBLE);
        }

        // Registered on the shared state manager and cleared in onDestroy, so only one fragment at
        // a time gets these updates.
        SdkComponents.getReportingStateManager().setStateListener(new ReportingStateManager.StateListener() {
            @Override
            public void onStateChanged() {
                // Same test as the start-up check, but this one both shows and hides the banner,
                // e.g. going back online sets it to GONE.
                if ((NetworkUtils.getNetworkType(getActivity().getApplicationContext()) == 0)
                        || !NetworkUtils.isOnline(getActivity().getApplicationContext())) {
                    // offline
                    WrapUpFragment.getOfflineContainer(WrapUpFragment.this).setVisibility(View.VISIBLE);
                } else {
                    // online
                    WrapUpFragment.getOfflineContainer(WrapUpFragment.this).setVisibility(View.GONE);
                }
            }
        });

        // Color links
        Drawable rightDrawable = ColorResolver.tintDrawable(getActivity(), R.drawable.shake_sdk_ic_arrow_right, getResources().getColor(R.color.shake_sdk_text_color_link));
        // Tints the inspect arrow with the link colour; applyBranding may replace it with the
        // branded highlight colour.
        inspectBugView.setCompoundDrawablesWithIntrinsicBounds(null, null, rightDrawable, null);

        // Set on click listeners
        backView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                getPresenter(WrapUpFragment.this).onBackClicked();
            }
        });
        // Clicks go through ThrottledClickListener with 1000 as its argument, which keeps rapid
        // repeated taps from all reaching onSubmitClicked.
        submitButton.setOnClickListener(new ThrottledClickListener(1000) {
            @Override
            public void onThrottledClick(View view) {
                getPresenter(WrapUpFragment.this).onSubmitClicked();
            }
        });
        addAttachmentView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                getPresenter(WrapUpFragment.this).onAddAttachmentClicked();
            }
        });
        inspectBugView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                getPresenter(WrapUpFragment.this).onInspectClicked();
            }
        });
        moreOptionsContainer.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                getPresenter(WrapUpFragment.this).onMoreOptionsClicked();
            }
        });
        // The scroll view reports whether it can scroll vertically, and the presenter decides what
        // to change, such as the top divider through setDividerVisible.
        scrollView.setScrollListener(new ShakeScrollView.ScrollListener() {
            @Override
            public void onScrollChanged(boolean canScrollVertically) {
                getPresenter(WrapUpFragment.this).onScrollChanged(canScrollVertically);
            }
        });

        // show or set placeholders for necessary fields
        boolean enableMultipleFeedbackTypes = SdkConfig.getConfig().isEnableMultipleFeedbackTypes();
        // The dropdown arrow is tinted even when the selector stays hidden, so applyBranding can
        // retint it either way.
        Drawable downDrawable = ColorResolver.tintDrawable(getActivity(), R.drawable.shake_sdk_ic_dropdown_icon, getResources().getColor(R.color.shake_sdk_text_color_link));
        feedbackTypeView.setCompoundDrawablesWithIntrinsicBounds(null, null, downDrawable, null);
        feedbackTypeView.setVisibility(enableMultipleFeedbackTypes ? View.VISIBLE : View.GONE);
        if (enableMultipleFeedbackTypes) {
            // Three fixed choices, built once and reused by every dialog the selector opens.
            final List<DialogListItem<FeedbackType>> listItems = new ArrayList<>();
            Context context = getActivity().getApplicationContext();
            listItems.add(new DialogListItem<>(R.drawable.shake_sdk_ic_bug_icon, context.getString(R.string.shake_sdk_wrap_up_feedback_dialog_list_bug), FeedbackType.BUG));
            listItems.add(new DialogListItem<>(R.drawable.shake_sdk_ic_suggestion_icon, context.getString(R.string.shake_sdk_wrap_up_feedback_dialog_list_improvement), FeedbackType.SUGGESTION));
            listItems.add(new DialogListItem<>(R.drawable.shake_sdk_ic_question_icon, context.getString(R.string.shake_sdk_wrap_up_feedback_dialog_list_question), FeedbackType.QUESTION));

            feedbackTypeView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    new AlertDialogBuilder(getActivity())
                            .setListTitle(getResources().getString(R.string.shake_sdk_wrap_up_feedback_dialog_list_title))
                            .setItems(listItems)
                            .setOnItemClickListener(new AdapterView.OnItemClickListener() {
                                @Override
                                public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
                                    // A position of -1 means no item was chosen, so the label and
                                    // presenter stay unchanged.
                                    if (position != -1) {
                                        // The adapter holds the DialogListItem objects from
                                        // listItems, so the unchecked cast matches what setItems
                                        // was given.
                                        DialogListItem<FeedbackType> item = (DialogListItem<FeedbackType>) adapterView.getItemAtPosition(position);
                                        FeedbackType feedbackType = item.getType();
                                        WrapUpFragment.getFeedbackTypeView(WrapUpFragment.this).setText(item.getText());
                                        getPresenter(WrapUpFragment.this).onFeedbackTypeSelected(feedbackType);
                                    }
                                }
                            })
                            .show();

                }
            });
        }
        boolean enableEmailField = SdkConfig.getConfig().isEnableEmailField();
        emailDivider.setVisibility(enableEmailField ? View.VISIBLE : View.GONE);
        // With the email field disabled, the click listener is removed as well as the view hidden.
        emailDivider.setOnClickListener(enableEmailField ? new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                getPresenter(WrapUpFragment.this).onEmailClicked();
            }
        } : null);
        // A non-empty email from the SDK config is saved in preferences under KEY_REPORTER_EMAIL
        // before the presenter is built.
        String savedEmail = SdkConfig.getConfig().getEmailField();
        if (savedEmail != null && !savedEmail.isEmpty()) {
            PreferencesUtils.setString(getActivity(), "KEY_REPORTER_EMAIL", savedEmail);
        }
        // Watchers fire on any setText too, so text set by populateReport also reaches the
        // presenter as a change.
        emailInput.addTextChangedListener(new SimpleTextWatcher() {
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                getPresenter(WrapUpFragment.this).onEmailChanged(s.toString());
            }
        });
        descriptionInput.addTextChangedListener(new SimpleTextWatcher() {
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                getPresenter(WrapUpFragment.this).onDescriptionChanged(s.toString());
            }
        });

        // When the reporting is disabled, display an alert to
        // inform the user that reporting has been disabled.
        if (shouldOpenListIssues) {
            // The dialog is shown before the presenter exists; its dismiss handler only needs the
            // listener field, which is set a few lines below.
            showReportingDisabledDialog();
        }

        // Get a instance of activity that takes this fragment
        wrapUpListener = (BugMarkListener) getActivity();

        // Throws ClassCastException if the host activity does not implement ActivityCallback; the
        // same holds for BugMarkListener just above.
        ActivityCallback activityCallback = (ActivityCallback) getActivity();

        ReportingLogger reportingLogger = new ReportingLogger(getActivity());

        ReportingTimer reportingTimer = new ReportingTimer();

        ReportingCounter reportingCounter = new ReportingCounter();

        // The executor runs work on a cached thread pool and uses the shared storage, config and
        // timer from SdkComponents.
        ReportingExecutor executor = new ReportingExecutor(Executors.newCachedThreadPool(),
                SdkComponents.getReportingStorage(), SdkComponents.getReportingConfig(), SdkComponents.getReportingTimer());

        // if EnableInspectScreen is false, we don't want to show the inspect button
        boolean enableInspectScreen = SdkConfig.getConfig().isEnableInspectScreen();
        // Both the inspect link and its divider follow the same config flag, so neither shows
        // alone.
        inspectBugView.setVisibility(enableInspectScreen ? View.VISIBLE : View.GONE);
        inspectBugDivider.setVisibility(!enableInspectScreen ? View.GONE : View.VISIBLE);

        // A new storage bound to the application context goes to the presenter, separate from the
        // SdkComponents storage given to the executor.
        ReportingStorage reportingStorage = new ReportingStorage(getActivity().getApplicationContext());
        ReportingConfig reportingConfig = SdkComponents.getReportingConfig();
        // The presenter receives the launch arguments, config flags and collaborators built above,
        // so all of them must be ready before this line.
        presenter = new WrapUpPresenter(getActivity(), activityCallback, reportingLogger, reportingTimer,
                reportingCounter, wrapUpListener, executor, reportingStorage, reportingConfig, localBranding,
                enableMultipleFeedbackTypes, screenRecordingPath, screenRecordingName, reportingSession);
        // The view is attached before handlers and start so the presenter's callbacks have a
        // target.
        presenter.setView(this);

        // Both handlers take the presenter, so they can only be built after it exists.
        AttachmentHandler attachmentHandler = new AttachmentHandler(getActivity(), presenter);
        InspectHandler inspectHandler = new InspectHandler(getActivity(), presenter, reportingConfig);
        reportingHelper = new ReportingHelper(getActivity(), this);
        presenter.setHandlers(attachmentHandler, inspectHandler);

        // Started last, after the view and handlers are set, so start-up work can use all of them.
        presenter.start();

        // The flag is saved before the dialog shows, so the drawing prompt appears only on the
        // first wrap-up screen, even if dismissed without a tap.
        if (!PreferencesUtils.getFlag(getActivity(), "is_drawing_prompt_shown")) {
            PreferencesUtils.setFlag(getActivity(), "is_drawing_prompt_shown", true);
            new AlertDialogBuilder(getActivity())
                    .setIconRes(R.drawable.shake_sdk_ic_drawing_prompt_icon)
                    .setTitle(getActivity().getResources().getString(R.string.shake_sdk_drawing_prompt_title))
                    .setMessage(getActivity().getResources().getString(R.string.shake_sdk_drawing_prompt_message))
                    .setOrientation(DialogOrientation.VERTICAL)
                    .setPositiveButton(getActivity().getResources().getString(R.string.shake_sdk_drawing_prompt_button_label), new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // Confirming the prompt moves focus to the description and opens the
                            // keyboard.
                            WrapUpFragment.this.focusDescription();
                        }
                    })
                    .show();
        }
    }

    @Override
    public void showToast(String text) {
        Toast.makeText(getActivity(), text, Toast.LENGTH_SHORT).show();
    }

    @Override
    public void onReportSent() {
        // Called by ReportingHelper through its callback interface and passed straight on to the
        // presenter.
        presenter.onReportSendRequested();
    }

    @Override
    public void onAttachmentsRefresh() {
        presenter.onAttachmentsRefreshRequested();
    }

    @Override
    public void clearEmailError() {
        // Passing null removes any error indicator shown on the email field.
        emailInput.setError(null);
    }

    @Override
    public void setDividerVisible(boolean visible) {
        // INVISIBLE rather than GONE keeps the divider's space, so the layout does not shift when
        // it toggles.
        topDivider.setVisibility(visible ? View.VISIBLE : View.INVISIBLE);
    }

    @Override
    public void clearAttachments() {
        // Removes every attachment view; the presenter re-renders through the show*Attachment
        // methods.
        attachmentsContainer.removeAllViews();
    }

    @Override
    public void showInvalidEmailDialog(String email) {
        new AlertDialogBuilder(getActivity())
                .setIconRes(R.drawable.shake_sdk_ic_email_error_icon)
                .setTitle(getActivity().getString(R.string.shake_sdk_wrap_up_invalid_email_dialog_title))
                .setMessage(getActivity().getString(R.string.shake_sdk_wrap_up_invalid_email_dialog_message))
                .setPositiveButton(R.string.shake_sdk_ok, null)
                .setOrientation(DialogOrientation.VERTICAL)
                .show();
    }

    @Override
    public void onAttachmentsUpdated() {
        // The presenter's update is passed to the ReportingHelper, which may call back
        // onAttachmentsRefresh.
        reportingHelper.refresh();
    }

    @Override
    public void applyBranding(LocalBranding localBranding) {
        // Without branding the screen keeps its layout defaults.
        if (localBranding == null) {
            return;
        }
        // Color.parseColor throws IllegalArgumentException on unparseable strings, so every
        // branding colour must be in a form it accepts, such as a hex value like "#RRGGBB".
        mainLayout.setBackgroundColor(Color.parseColor(localBranding.getBackgroundColor()));
        // A null slogan hides the view; a non-null one, even empty, keeps it visible.
        brandedSlogan.setVisibility(localBranding.getSlogan() != null ? View.VISIBLE : View.GONE);
        brandedSlogan.setText(localBranding.getSlogan());
        brandedLogo.setImageBitmap(localBranding.getLogo());
        brandedLogo.setVisibility(localBranding.getLogo() == null ? View.GONE : View.VISIBLE);
        Drawable downDrawable = ColorResolver.tintDrawable(getActivity(), R.drawable.shake_sdk_ic_dropdown_icon,
                Color.parseColor(localBranding.getHighlightedTextColor()));
        feedbackTypeView.setCompoundDrawablesWithIntrinsicBounds(null, null, downDrawable, null);
        Drawable rightDrawable = ColorResolver.tintDrawable(getActivity(), R.drawable.shake_sdk_ic_arrow_right,
                Color.parseColor(localBranding.getHighlightedTextColor()));
        inspectBugView.setCompoundDrawablesWithIntrinsicBounds(null, null, rightDrawable, null);
        // The highlight colour replaces the link colour set in onViewCreated on both arrows and
        // both text buttons.
        addAttachmentButton.setTextColor(Color.parseColor(localBranding.getHighlightedTextColor()));
        moreOptionsButton.setTextColor(Color.parseColor(localBranding.getHighlightedTextColor()));
    }

    @Override
    public void setDescriptionElevated(boolean elevated) {
        if (elevated) {
            // The dimension is converted to whole pixels; false sets elevation to zero.
            int elevation = getActivity().getResources().getDimensionPixelSize(R.dimen.shake_sdk_bug_description_elevation);
            descriptionContainer.setElevation(elevation);
        } else {
            descriptionContainer.setElevation(0.0f);
        }
    }

    @Override
    public void showImageAttachment(Attachment attachment) {
        // The new view is bound into attachmentsContainer; clicks send its index, e.g. the third
        // child gives 2, so views must stay in the presenter's attachment order.
        ImageAttachmentBinder.bind(getActivity(), attachment, attachmentsContainer, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                WrapUpFragment.getPresenter(WrapUpFragment.this).onAttachmentClicked(WrapUpFragment.getAttachmentsContainer(WrapUpFragment.this).indexOfChild(v));
            }
        }, new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                WrapUpFragment.getPresenter(WrapUpFragment.this).onAttachmentLongClicked(WrapUpFragment.getAttachmentsContainer(WrapUpFragment.this).indexOfChild(v));
                // Returning true consumes the long press, so the ordinary click handler does not
                // also run.
                return true;
            }
        });
    }

    @Override
    public void openUrl(String url) {
        IntentUtils.openUrl(getActivity(), url);
    }

    @Override
    public void updateAttachmentsVisibility() {
        // Animates only on a change: hidden with at least one child shows it, visible with none
        // hides it; GONE and INVISIBLE both count as hidden.
        boolean hasItems = attachmentsContainer.getChildCount() > 0;
        boolean isVisible = attachmentsContainer.getVisibility() == View.VISIBLE;

        if (!isVisible && hasItems) {
            ViewAnimator.show(attachmentsContainer);
        } else if (isVisible && !hasItems) {
            ViewAnimator.hide(attachmentsContainer);
        }
    }

    @Override
    public void setPendingReportsVisible(boolean visible) {
        pendingReportsIcon.setVisibility(visible ? View.VISIBLE : View.GONE);
    }

    @Override
    public void openFileChooser(String contentType) {
        // Request code 1 lets onActivityResult route the picked file back to the presenter.
        startActivityForResult(IntentUtils.fileChooserIntent(contentType),
                1);
    }

    @Override
    public void showVideoAttachment(Attachment attachment) {
        VideoAttachmentBinder.bind(getActivity(), attachment, attachmentsContainer, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                WrapUpFragment.getPresenter(WrapUpFragment.this).onAttachmentClicked(WrapUpFragment.getAttachmentsContainer(WrapUpFragment.this).indexOfChild(v));
            }
        }, new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                WrapUpFragment.getPresenter(WrapUpFragment.this).onAttachmentLongClicked(WrapUpFragment.getAttachmentsContainer(WrapUpFragment.this).indexOfChild(v));
                return true;
            }
        });
    }

    @Override
    @SuppressLint("StringFormatMatches")
    public void showFileTooLargeDialog(int sizeBytes) {
        // Fills the placeholders with the constant 5 and the size in whole kilobytes by integer
        // division, e.g. 6,291,456 bytes gives 6144.
        String message = getActivity().getString(R.string.shake_sdk_attachment_dialog_file_size_placeholder,
                5, sizeBytes / 1024);

        new AlertDialogBuilder(getActivity())
                .setIconRes(R.drawable.shake_sdk_ic_not_attacheed_icon)
                .setTitle(getActivity().getString(R.string.shake_sdk_file_too_big))
                .setMessage(message)
                .setPositiveButton(R.string.shake_sdk_ok, null)
                .setOrientation(DialogOrientation.VERTICAL)
                .show();
    }

    @Override
    public void setDescriptionHint(String hint) {
        descriptionInput.setHint(hint);
        // The layout is re-requested because a new hint can change the field's measured height.
        descriptionInput.requestLayout();
    }

    @Override
    public void showFileAttachment(Attachment attachment) {
        FileAttachmentBinder.bind(getActivity(), attachment, attachmentsContainer, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                WrapUpFragment.getPresenter(WrapUpFragment.this).onAttachmentClicked(WrapUpFragment.getAttachmentsContainer(WrapUpFragment.this).indexOfChild(v));
            }
        }, new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                WrapUpFragment.getPresenter(WrapUpFragment.this).onAttachmentLongClicked(WrapUpFragment.getAttachmentsContainer(WrapUpFragment.this).indexOfChild(v));
                return true;
            }
        });
    }

    @Override
    public void populateReport(ReportDraft report) {
        // The cursor is moved to the end of the restored description so typing continues after it.
        descriptionInput.setText(report.getDescription());
        descriptionInput.setSelection(descriptionInput.getText().length());
        emailInput.setText(report.getEmail());
        FeedbackType feedbackType = report.getFeedbackType();
        // A null feedback type leaves the label as it was.
        if (feedbackType != null) {
            feedbackTypeView.setText(feedbackType.toString(getActivity()));
        }
    }

    @Override
    public void setKeyboardVisible(boolean keyboardVisible) {
        if (keyboardVisible) {
            KeyboardUtils.showKeyboard(getActivity());
        } else {
            KeyboardUtils.hideKeyboard(getActivity());
        }
    }

    @Override
    public void openEmailIntent(String body, String attachmentPath) {
        // Builds and launches the email compose intent from the given body and attachment path.
        IntentUtils.composeEmail(getActivity(), body, attachmentPath);
    }

    @Override
    public void openVideoFile(String filePath, String fileName, String mimeType) {
        File file = new File(filePath);
        Uri uri;
        try {
            // If FileProviderUtils rejects the file with IllegalArgumentException, a shared URI is
            // built instead from the file name, MIME type and plain file URI.
            uri = FileProviderUtils.getUriForFile(getActivity(), file);
        } catch (IllegalArgumentException e) {
            uri = FileUtils.toSharedUri(getActivity(), fileName, mimeType, Uri.fromFile(file));
        }
        // The video is temporarily shared with other apps
        Intent viewIntent = new Intent(Intent.ACTION_VIEW);
        viewIntent.setDataAndType(uri, "video/*");
        viewIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        // Request code 3 is not handled in onActivityResult, so the viewer's result is ignored.
        startActivityForResult(viewIntent, 3);
    }
}
