/*
 * Runs the new-ticket screen of the report flow. When its view is created, it builds a
 * NewTicketViewModel from collaborators taken from DependencyContainer plus the screenshot path,
 * video path and report held by the report provider, then subscribes to the view model's LiveData
 * events. Most events lead to a UI reaction: refreshing the attachment list, showing an info or
 * action dialog, or handing off to the navigator for screenshots, recording, editing, submitting
 * and closing. Dialog choices and picked file URIs flow back into the view model.
 */
package com.syvinor.shake.internal

import android.app.Activity
import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.view.MenuItem
import android.view.View
import android.widget.FrameLayout
import android.widget.TextView
import androidx.core.content.ContextCompat
import androidx.lifecycle.ViewModelProvider
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.google.android.material.appbar.MaterialToolbar
import com.syvinor.shake.R
import com.syvinor.shake.internal.data.Attachment
import com.syvinor.shake.internal.data.ShakeReport
import com.syvinor.shake.internal.helpers.ScrollTitleDecoration
import com.syvinor.shake.internal.utils.ActivityUtils
import com.syvinor.shake.internal.utils.FileUtils.getUriForFile
import com.syvinor.shake.internal.utils.IntentUtils
import com.syvinor.shake.internal.utils.Logger
import com.syvinor.shake.ui.base.BaseFragment
import java.io.File

/**
 * Inflates shake_sdk_new_ticket_fragment through the BaseFragment constructor. Navigation is
 * reached through getNavigator(), which may return null, so every navigator call is skipped in
 * that case.
 */
internal class NewTicketFragment : BaseFragment(R.layout.shake_sdk_new_ticket_fragment) {

    /**
     * Stays null until onViewCreated, and every use goes through ?. so any call made before then
     * does nothing.
     */
    private var viewModel: NewTicketViewModel? = null
    /**
     * Assigned by setupToolbar and read by setupRecyclerView, so the toolbar must be set up first.
     */
    private var itemDecoration: ScrollTitleDecoration? = null

    /**
     * These property initializers run when the fragment is constructed, so the !! calls throw if
     * DependencyContainer has not been filled before the fragment is created.
     */
    private val viewModelStoreOwner = DependencyContainer.getViewModelStoreOwner()!!

    private val chatStore = DependencyContainer.getChatStore()!!

    private val chatProvider = DependencyContainer.getChatProvider()!!

    private val reportProvider = DependencyContainer.getReportProvider()!!

    private val shakeStore = DependencyContainer.getShakeStore()!!

    /**
     * Read once at construction. A later change to the report configuration is not seen by an
     * instance that already exists.
     */
    private val feedbackTypes = InternalState.getReportConfiguration().feedbackTypes

    private val attachmentsAdapter = AttachmentsAdapter()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        // Configures the host activity before any view is created. The !! throws if the fragment
        // is not attached.
        ActivityUtils.setupActivity(activity!!)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        setupToolbar()
        // setupToolbar must run first because it creates the title decoration. setupRecyclerView
        // adds that decoration only when it is non-null, so swapping these calls would leave the
        // list without it.
        setupRecyclerView()

        // Missing paths are turned into empty strings before they reach the view model.
        val screenshotPath = reportProvider.getScreenshotPath().orEmpty()
        val videoPath = reportProvider.getVideoPath().orEmpty()
        // Falls back to a default ShakeReport when the provider holds none.
        val report = reportProvider.getShakeReport() ?: ShakeReport()

        val application = activity?.application!!
        val factory = NewTicketViewModelFactory(
            application,
            report,
            chatStore,
            feedbackTypes,
            chatProvider,
            shakeStore,
        )

        // The view model is scoped to the owner from the container, not to this fragment. An
        // existing instance and its state are returned when one exists, and the factory is used
        // only when none exists.
        viewModel = ViewModelProvider(viewModelStoreOwner, factory)[NewTicketViewModel::class.java]

        // Subscribing before the attachment calls below means the fragment is already listening
        // when those calls produce updates.
        addObservers()

        viewModel?.addScreenshotAttachment(screenshotPath)
        viewModel?.addVideoAttachment(videoPath)

        viewModel?.addRequiredAttachments()
    }

    private fun addObservers() {
        // Tying each observer to viewLifecycleOwner removes it when the view is destroyed, so a
        // recreated view does not collect duplicate subscriptions.
        viewModel?.attachmentsPreview?.observe(viewLifecycleOwner
        ) {
            submitAttachmentList(it)
        }

        viewModel?.attachmentClickEvent?.observe(viewLifecycleOwner
        ) {
            triggerAttachmentAction(it)
        }

        viewModel?.openAttachmentEvent?.observe(viewLifecycleOwner
        ) {
            openAttachmentFile(it)
        }

        viewModel?.attachmentAddedEvent?.observe(viewLifecycleOwner
        ) {
            addAttachment(it)
        }

        viewModel?.drawingInfoEvent?.observe(viewLifecycleOwner
        ) {
            showDrawingInfoDialog(it)
        }

        viewModel?.ticketSubmittedEvent?.observe(viewLifecycleOwner
        ) {
            finishTicket(it)
        }

        viewModel?.addAttachmentEvent?.observe(viewLifecycleOwner
        ) {
            showAddAttachmentDialog(it)
        }

        viewModel?.attachmentsCountLimitEvent?.observe(viewLifecycleOwner
        ) { showAttachmentCountLimitDialog(it) }

        viewModel?.attachmentsSizeLimitEvent?.observe(viewLifecycleOwner
        ) { showAttachmentSizeLimitDialog(it) }

        viewModel?.feedbackTypeEvent?.observe(viewLifecycleOwner
        ) {
            showFeedbackTypeDialog(it)
        }

        viewModel?.ticketClosedEvent?.observe(viewLifecycleOwner
        ) {
            closeTicket(it)
        }

        viewModel?.logoClickEvent?.observe(viewLifecycleOwner
        ) { openLogoLink(it) }
    }

    private fun handleNavigationClick(view: View) {
        navigateBack()
    }

    /**
     * Returning true marks the close item click as consumed.
     */
    private fun handleCloseMenuItem(item: MenuItem): Boolean {
        closeScreen()
        return true
    }

    private fun setupRecyclerView() {
        val layoutManager = LinearLayoutManager(context)

        view?.findViewById<RecyclerView>(R.id.shake_sdk_recycler_ui)?.apply {
            this.layoutManager = layoutManager
            adapter = attachmentsAdapter

            itemDecoration?.let { addItemDecoration(it) }
        }
    }

    private fun setupToolbar() {
        val normalColor = ContextCompat.getColor(context!!, R.color.shake_sdk_icon_color_primary)
        val backIcon = ContextCompat.getDrawable(context!!, R.drawable.shake_sdk_ic_back)
        backIcon?.setTint(normalColor)

        val toolbarRoot = view?.findViewById<FrameLayout>(R.id.shake_sdk_toolbar_root)
        val toolbar = toolbarRoot?.findViewById<MaterialToolbar>(R.id.shake_sdk_toolbar)

        toolbar?.navigationIcon = backIcon

        toolbar?.setNavigationOnClickListener { view ->
            handleNavigationClick(view)
        }

        toolbar?.menu?.findItem(R.id.shake_sdk_action_close)?.setOnMenuItemClickListener { item ->
            handleCloseMenuItem(item)
        }

        val toolbarTitleTextView = toolbarRoot?.findViewById<TextView>(R.id.shake_sdk_toolbar_title)
        toolbarTitleTextView?.text = context?.getString(R.string.shake_sdk_new_ticket_title)

        // The decoration keeps the title TextView, and setupRecyclerView then attaches it to the
        // attachment list.
        itemDecoration = ScrollTitleDecoration(toolbarTitleTextView)
    }

    private fun submitAttachmentList(preview: AttachmentsPreview) {
        attachmentsAdapter.submitList(preview.attachments)
    }

    private fun addAttachment(attachment: Attachment) {

    }

    private fun openAttachmentFile(attachment: Attachment) {
        openFile(attachment.editingFile, attachment.mimeType)
    }

    private fun pickFile() {
        val intent = IntentUtils.getFileAddingIntent("")
        // Request code 1 is handled in onActivityResult
        startActivityForResult(intent, 1)
    }

    private fun showFeedbackTypeDialog(selected: Boolean) {
        // An explicit name wins. The localized string is used only when name is null and nameResId
        // is non-zero. If both are missing, the item gets an empty name.
        val feedbackTypeItems = viewModel?.getFeedbackTypes()?.map { feedbackType ->
            val displayName =
                if (feedbackType.nameResId != 0 && context != null) context?.getString(feedbackType.nameResId) else null

            DialogAction(
                id = feedbackType.id,
                name = feedbackType.name ?: displayName.orEmpty(),
                image = feedbackType.iconResId,
            )
        }

        // The dialog is shown only when a view model exists. The chosen action's id is passed back
        // as the feedback type id.
        if (feedbackTypeItems != null) {
            ActionsDialog(
                R.string.shake_sdk_dialog_feedback_type_title,
                feedbackTypeItems,
            ).apply {
                onActionClickListener = { action ->
                    viewModel?.setFeedbackType(action.id)
                }
            }.build(context).show()
        }
    }

    private fun triggerPrimaryAction() {
        getNavigator()?.grabScreenshot()
    }

    private fun triggerSecondaryAction() {
        getNavigator()?.recordScreen()
    }

    private fun triggerAttachmentAction(attachment: Attachment) {
        getNavigator()?.editAttachment(attachment)
    }

    private fun finishTicket(selected: Boolean) {
        getNavigator()?.onTicketSubmitted()
    }

    private fun closeTicket(selected: Boolean) {
        getNavigator()?.onTicketClosed()
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Only a successful result for request code 1 that carries a URI reaches the view model.
        // Cancelled picks and other request codes are ignored.
        if (requestCode == 1 && resultCode == Activity.RESULT_OK && data != null) {
            data.data?.let {
                viewModel?.setFile(it)
            }
        }
    }

    private fun showAddAttachmentDialog(selected: Boolean) {
        // The ids 0, 1 and 2 given here must match the branches of the when below, which start a
        // screenshot, start a screen recording or open the file picker.
        val actions = ArrayList<DialogAction>()
        actions.add(
            DialogAction(
                0,
                context?.getString(R.string.shake_sdk_dialog_add_attachment_grab_screenshot)!!,
                R.drawable.shake_sdk_ic_add_attachment_grab_screenshot,
            )
        )
        actions.add(
            DialogAction(
                1,
                context?.getString(R.string.shake_sdk_dialog_add_attachment_record_screen)!!,
                R.drawable.shake_sdk_ic_add_attachment_record_screen
            )
        )
        actions.add(
            DialogAction(
                2,
                context?.getString(R.string.shake_sdk_dialog_add_attachment_browse_locations)!!,
                R.drawable.shake_sdk_ic_add_attachment_browse_locations
            )
        )

        ActionsDialog(
            R.string.shake_sdk_dialog_add_attachment_title,
            actions
        ).apply {
            onActionClickListener = { action ->
                when (action.id) {
                    0 -> triggerPrimaryAction()
                    1 -> triggerSecondaryAction()
                    2 -> pickFile()
                }
            }
        }.build(context).show()
    }

    private fun showDrawingInfoDialog(selected: Boolean) {
        InfoDialog(
            context?.getString(R.string.shake_sdk_dialog_drawing_info_title),
            context?.getString(R.string.shake_sdk_dialog_drawing_info_message),
            context?.getString(R.string.shake_sdk_dialog_drawing_info_button)
        ).build(context).show()
    }

    private fun openLogoLink(selected: Boolean) {
        val link = activity?.getString(R.string.shake_sdk_logo_link)
        if (link != null) {
            // The link is a string resource, opened through the host activity.
            IntentUtils.openURL(activity!!, link)
        }
    }

    private fun showAttachmentCountLimitDialog(selected: Boolean) {
        InfoDialog(
            context?.getString(R.string.shake_sdk_dialog_attachments_num_limit_title),
            context?.getString(R.string.shake_sdk_dialog_attachments_num_limit_message, 10.toString()),
            context?.getString(R.string.shake_sdk_dialog_attachments_limit_button)
        ).build(context).show()
    }

    /**
     * maxSize is converted from bytes to whole megabytes by integer division, so 15,728,640
     * becomes 15 and 1,500,000 is truncated to 1.
     */
    private fun showAttachmentSizeLimitDialog(maxSize: Long) {
        InfoDialog(
            context?.getString(R.string.shake_sdk_dialog_attachments_size_limit_title),
            context?.getString(
                R.string.shake_sdk_dialog_attachments_size_limit_message,
                10.toString(),
                (maxSize / (1024 * 1024)).toString()
            ),
            context?.getString(R.string.shake_sdk_dialog_attachments_limit_button)
        ).build(context).show()
    }

    private fun openFile(path: String?, mimeType: String?) {
        try {
            // Any failure is caught and logged instead of crashing the screen. This covers a null
            // path, which makes the File constructor throw, and an ACTION_VIEW with no app to
            // handle it.
            val uri: Uri = getUriForFile(context!!, File(path))
            val intent = Intent(Intent.ACTION_VIEW)
            intent.setDataAndType(uri, mimeType)
            // The read grant lets the receiving app open the content URI returned by
            // getUriForFile.
            intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION)
            startActivity(intent)
        } catch (e: Exception) {
            Logger.e("Failed to open file", e)
        }
    }

}
