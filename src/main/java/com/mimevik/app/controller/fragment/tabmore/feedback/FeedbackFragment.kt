/*
 * Runs the feedback form opened from the category screen: the user taps one of five sentiment
 * cards, types text, may attach a picture and a club, then submits. Each input goes straight into
 * MoreTabSendFeedbackViewModel (category, rating, text, club, attachment), and the screen follows
 * that view model's LiveData back. Counter text, preview image and ClubView are set by lambdas
 * here, while the loader, submit-button, visibility and navigateToThanksScreen streams go to
 * separate observer classes. The view model is built in onCreateView, before onViewCreated applies
 * the category argument, and every later use is null-safe because it stays null without an
 * application.
 */
package com.mimevik.app.controller.fragment.tabmore.feedback

import android.annotation.SuppressLint
import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.provider.OpenableColumns
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.EditText
import android.widget.ImageButton
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.ScrollView
import android.widget.TextView
import androidx.activity.result.ActivityResultLauncher
import androidx.activity.result.contract.ActivityResultContracts
import androidx.core.view.m2
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProvider
import app.checkout.ui.FragmentClickListener
import android.app.AlertDialog
import com.mimevik.app.controller.fragment.auth.loginemail.OnClickDispatcher
import app.listeners.DispatchingClickListener
import com.mimevik.app.controller.activity.home.HomeActivity
import com.mimevik.app.controller.activity.home.HomeActivityViewModel
import com.mimevik.app.controller.adapter.SearchResultsAdapter
import com.mimevik.app.controller.dialog.SwitchingObserver
import com.mimevik.app.controller.dialog.choosecountry.ChooseCountryObserver
import com.mimevik.app.controller.fragment.BackableNamedFragment
import com.mimevik.app.controller.fragment.tabhome.HomeTabSearchFragment
import com.mimevik.app.controller.fragment.tabhome.TabHomeResultCallback
import com.mimevik.app.controller.fragment.tabhome.main.ActivityResultHandler
import com.mimevik.app.fitnessfirst.R
import com.mimevik.app.manager.ClubFavoriteManager
import com.mimevik.app.model.ClubModel
import com.mimevik.app.model.InstructorModel
import com.mimevik.app.model.SubTopicModel
import com.mimevik.app.ui.AnimatedButton
import com.mimevik.app.ui.ClubView
import com.mimevik.app.util.Analytics
import com.mimevik.app.util.LokaliseAwareViewModelFactory
import com.mimevik.app.util.AppUtils
import com.mimevik.app.util.volley.VolleySingleton
import com.mimevik.app.util.volley.VolleyErrorHandler
import com.mimevik.app.model.responses.ApiErrorResponse
import com.google.gson.reflect.TypeToken
import com.google.android.libraries.places.api.model.AutocompletePrediction
import com.google.android.libraries.places.api.model.Place
import extensions.setOnClickAction
import observers.FragmentObserver

class FeedbackFragment : BackableNamedFragment(), SearchResultsAdapter.SearchActions {

    companion object {
        const val stableMarker: Int = 0

        /**
         * The topic chosen on the selection screen, passed in the "feedbackType" argument.
         */
        enum class FeedbackType {
            REFINE_BY_MEMBERSHIP, REFINE_BY_APP, REFINE_BY_PENALTIES
        }
    }

    /** The error body type of a failed submit, for VolleyErrorHandler. */
    private class ApiErrorResponseType : TypeToken<ApiErrorResponse>()

    override val analyticsName: Analytics.Screen = Analytics.Screen.SEND_FEEDBACK
    /**
     * Public and nullable so helpers such as FeedbackTextWatcher can reach it; it stays null when
     * onCreateView finds no activity or application.
     */
    var viewModel: MoreTabSendFeedbackViewModel? = null
    /**
     * lateinit because the launcher is only registered in onCreate; reading it earlier throws
     * UninitializedPropertyAccessException.
     */
    lateinit var startForChoosePictureActivityResult: ActivityResultLauncher<Intent>
    lateinit var startForTakePhotoActivityResult: ActivityResultLauncher<Intent>
    /**
     * Registered as a field initializer, which meets the AndroidX rule that launchers be
     * registered before the fragment is started; the granted flag goes to TabHomeResultCallback.
     */
    val storagePermissionLauncher = registerForActivityResult(ActivityResultContracts.RequestPermission(),
        TabHomeResultCallback(this, 2)
    )
    /**
     * The lambda passes the granted flag on to a new ActivityResultHandler each time a result
     * arrives.
     */
    val cameraPermissionLauncher = registerForActivityResult(ActivityResultContracts.RequestPermission()) { granted ->
        ActivityResultHandler(this, 1).onActivityResult(granted)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        // The picked result is handled by AttachmentPickCallback and the camera result by
        // CameraPhotoCallback, both holding this fragment.
        startForChoosePictureActivityResult =
            registerForActivityResult(ActivityResultContracts.StartActivityForResult(), AttachmentPickCallback(this))
        startForTakePhotoActivityResult =
            registerForActivityResult(ActivityResultContracts.StartActivityForResult(), CameraPhotoCallback(this))
    }

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        // The view model is scoped to this fragment, so it outlives view recreation but not the
        // fragment itself.
        activity?.application?.let { application ->
            val model = ViewModelProvider(
                this, LokaliseAwareViewModelFactory(
                    application,
                    VolleySingleton.getInstance(application).requestQueue,
                    resources
                )
            )[MoreTabSendFeedbackViewModel::class.java]

            // The lambdas below look views up through view? because the layout is only inflated at
            // the end of this method; LiveData delivers only once the view lifecycle is started,
            // after the view exists.
            model.submitFeedbackError.observe(
                viewLifecycleOwner,
                Observer { error ->
                    activity?.let {
                        // The type token lets the handler read a failed response body as
                        // ApiErrorResponse; nothing is shown once the fragment is detached.
                        VolleyErrorHandler.handleError(it, error, null, false, false, ApiErrorResponseType().type)
                    }
                }
            )
            model.showLoader.observe(viewLifecycleOwner,
                SwitchingObserver(13, this)
            )
            model.navigateToThanksScreen.observe(
                viewLifecycleOwner,
                com.mimevik.app.controller.fragment.auth.loginemail.LoginEmailObserver(9, this, model)
            )
            model.btnSubmitEnabled.observe(viewLifecycleOwner, FragmentObserver(11, this))
            model.charLeftText.observe(viewLifecycleOwner,
                Observer { text -> view?.findViewById<TextView>(R.id.charactersLeft)?.text = text }
            )
            model.attachement.observe(viewLifecycleOwner,
                Observer { uri -> view?.findViewById<ImageView>(R.id.previewImage)?.setImageURI(uri) }
            )
            model.previewAttachement.observe(
                viewLifecycleOwner,
                com.mimevik.app.controller.activity.checkout.SwitchingLiveDataObserver(11, this)
            )
            model.quickSearchClubViewVisibility.observe(
                viewLifecycleOwner,
                ChooseCountryObserver(10, this)
            )
            model.quickSearchClubPlaceholderVisibility.observe(viewLifecycleOwner,
                com.mimevik.app.controller.fragment.auth.loginemail.ObserverDispatcher(this, 12)
            )
            // Each club value is put into the ClubView directly, so the card always shows what the
            // view model holds.
            model.club.observe(viewLifecycleOwner) { club -> view?.findViewById<ClubView>(R.id.quickChooseClubView)?.club = club }

            viewModel = model
        }

        // HomeActivityViewModel is scoped to the activity, so this is the activity's shared
        // instance; each configChanged emission re-reads colorBackground with the current theme
        // and repaints the root.
        ViewModelProvider(
            requireActivity()
        )[HomeActivityViewModel::class.java].configChanged.observe(
            viewLifecycleOwner,
            Observer<Any?> {
                view?.setBackgroundColor(resources.getColor(R.color.colorBackground, activity?.theme))
            }
        )

        return inflater.inflate(
            R.layout.fragment_more_tab_send_feedback,
            container,
            false
        )
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // Without a feedback type (or view model) there is nothing to show, so leave the screen
        (arguments?.getSerializable("feedbackType") as FeedbackFragment.Companion.FeedbackType?)
            ?.let {
                // categoryUpdate runs before the text for the "app" category is chosen below, so
                // the category this reads is the one just applied.
                viewModel?.categoryUpdate(it)
            }
            ?: activity?.onBackPressedDispatcher?.onBackPressed()

        view.findViewById<TextView>(R.id.toolbarTitle)?.text =
            getString(R.string.send_feedback)

        // Only the "app" value replaces textView3; any other value, or null when there is no view
        // model, leaves the layout's text.
        when (viewModel?.category?.value) {
            "app" -> {
                view.findViewById<TextView>(R.id.textView3).text =
                    getString(R.string.app_feedback_app_improvement)
            }
        }

        view.findViewById<LinearLayout>(R.id.feedback_unhappy_card)
            .setOnClickListener {
                // The first three cards pass their ids, selected drawable and rating 1 to 3 to
                // highlightRating; the last two cards get their handlers from
                // DispatchingClickListener and FragmentClickListener.
                highlightRating(R.id.feedback_unhappy_text, R.id.feedback_unhappy, R.drawable.sentiment_unhappy_selected, 1)
            }
        view.findViewById<LinearLayout>(R.id.feedback_dissatisfied_card)
            .setOnClickListener {
                highlightRating(R.id.feedback_dissatisfied_text, R.id.feedback_dissatisfied, R.drawable.sentiment_dissatisfied_selected, 2)
            }
        view.findViewById<LinearLayout>(R.id.feedback_neutral_card)
            .setOnClickListener {
                highlightRating(R.id.feedback_neutral_text, R.id.feedback_neutral, R.drawable.sentiment_neutral_selected, 3)
            }
        view.findViewById<LinearLayout>(R.id.feedback_satisfied_card)
            .setOnClickListener(DispatchingClickListener(5, this))
        view.findViewById<LinearLayout>(R.id.feedback_happy_card)
            .setOnClickListener(FragmentClickListener(this, 1))

        // The club search reports the chosen club to this fragment, its target.
        listOf(R.id.quickChooseClubPlaceholder, R.id.quickChooseClubView).forEach {
            // Both the placeholder and the ClubView get the same action, so the search opens from
            // whichever of them is showing.
            view.findViewById<View>(it)?.setOnClickAction { startFragment(HomeTabSearchFragment.newInstance(HomeTabSearchFragment.Companion.SearchType.REFINE_BY_LOCATION, this)) }
        }

        view.findViewById<ImageView>(R.id.picturesPicker)
            .setOnClickListener { showPicturePicker() }

        view.findViewById<ImageView>(R.id.closePreview)
            .setOnClickListener { viewModel?.attachmentUpdate(null) }

        view.findViewById<ImageButton>(R.id.backButton)
            ?.setOnClickListener { activity?.onBackPressedDispatcher?.onBackPressed() }

        view.findViewById<EditText>(R.id.edtFeedback)
            ?.addTextChangedListener(FeedbackTextWatcher(this))

        view.findViewById<AnimatedButton>(R.id.btnSubmit)
            ?.setOnClickAction(MoreTabSendFeedbackFragmentUi10(this))

        view.findViewById<ScrollView>(R.id.scrollView)?.let { AppUtils.configureScrollView(it, true) }
    }

    /**
     * Of the SearchActions callbacks, onClubSelected takes the club and onClubFavoriteToggled
     * stores the star the club search flipped; the others are left empty.
     */
    override fun onClubFavoriteToggled(model: ClubModel) {
        (activity as? HomeActivity)?.let { ClubFavoriteManager.updateFavorite(it, it.requestQueue, model, model.favorite()) }
    }

    /**
     * Sends the club name under "feedback_club" to m2.h0 when attached, then gives the club to the
     * view model; the ClubView changes only through the club observer.
     */
    override fun onClubSelected(model: ClubModel) {
        activity?.let {
            m2.h0(it, "app_event_add_feedback_club", Bundle().apply {
                putString("feedback_club", model.name)
            })
        }

        viewModel?.clubUpdate(model)
    }

    override fun onSubTopicSelected(model: SubTopicModel) {
    }

    override fun onSubTopicFavoriteToggled(model: SubTopicModel) {
    }

    override fun onInstructorSelected(model: InstructorModel) {
    }

    override fun onPlaceSelected(prediction: AutocompletePrediction) {
    }

    override fun onPlaceDetailsSelected(place: Place) {
    }

    override fun onHeaderSelected() {
    }

    override fun onSearchDismissed() {
    }

    @SuppressLint("Range")
    fun getFileSize(fileUri: Uri): Long {
        var fileSize = 0L

        context
            ?.contentResolver
            ?.query(fileUri, null, null, null, null)
            ?.use { cursor ->
                val columnSize = cursor.getColumnIndex(OpenableColumns.SIZE)

                // moveToFirst runs first so an empty cursor skips getLong; columnSize -1 means the
                // provider reports no size.
                if (cursor.moveToFirst() && columnSize != -1) {
                    fileSize = cursor.getLong(columnSize)
                }
            }

        return fileSize
    }

    /**
     * Resets all five cards to their plain drawable and textPrimary, then paints only the chosen
     * one with its selected drawable and emojiColor. The reset must come first or it would
     * overwrite the highlight. For example, tapping the neutral card sends "3" under
     * "feedback_rating" and ratingUpdate(3). With no view, only m2.h0 and ratingUpdate run.
     */
    fun highlightRating(
        pTextId: Int, pImageId: Int, pImageRes: Int,
        pRating: Int) {
        activity?.let {
            m2.h0(it, "app_event_add_feedback_rating", Bundle().apply {
                putString("feedback_rating", pRating.toString())
            })
        }

        // Each entry pairs a card's text id and image id with its unselected drawable, the state
        // every card returns to before the new pick is drawn.
        listOf(
            FeedbackView(
                R.id.feedback_unhappy_text, R.id.feedback_unhappy,
                R.drawable.sentiment_unhappy
            ),
            FeedbackView(
                R.id.feedback_dissatisfied_text, R.id.feedback_dissatisfied,
                R.drawable.sentiment_dissatisfied
            ),
            FeedbackView(
                R.id.feedback_neutral_text, R.id.feedback_neutral,
                R.drawable.sentiment_neutral
            ),
            FeedbackView(
                R.id.feedback_satisfied_text, R.id.feedback_satisfied,
                R.drawable.sentiment_satisfied
            ),
            FeedbackView(
                R.id.feedback_happy_text, R.id.feedback_happy,
                R.drawable.sentiment_happy
            )
        ).forEach { viewTexts ->
            view
                ?.findViewById<TextView>(viewTexts.textId)
                ?.apply {
                    setTextColor(this@FeedbackFragment.resources.getColor(R.color.textPrimary))
                }

            view
                ?.findViewById<ImageView>(viewTexts.imageId)
                ?.apply {
                    setImageResource(viewTexts.imageRes)
                }
                ?.apply {
                    // The filter tints whatever drawable was just set, so the reset drawables show
                    // in textPrimary.
                    setColorFilter(this@FeedbackFragment.resources.getColor(R.color.textPrimary))
                }
        }

        view
            ?.findViewById<TextView>(pTextId)
            ?.apply {
                setTextColor(this@FeedbackFragment.resources.getColor(R.color.emojiColor))
            }

        view
            ?.findViewById<ImageView>(pImageId)
            ?.apply {
                setImageResource(pImageRes)
            }
            ?.apply {
                setColorFilter(this@FeedbackFragment.resources.getColor(R.color.emojiColor))
            }

        // The rating is stored only after the views change, and even when there is no view to
        // paint.
        viewModel?.ratingUpdate(pRating)
    }

    /**
     * Offers to take a picture or pick one from the gallery for the attachment. The analytics
     * event is logged only while attached, but the dialog is built either way.
     */
    private fun showPicturePicker() {
        activity?.let { m2.h0(it, "app_event_add_feedback_attachment", Bundle()) }
        val builder = AlertDialog.Builder(context)
        val dialogView = layoutInflater.inflate(R.layout.custom_alert_dialog, null)
        val closePopup: TextView = dialogView.findViewById(R.id.closePopup)
        val takePicture: TextView? = dialogView.findViewById(R.id.takePictureBtn)
        val chooseFromGallery: TextView? = dialogView.findViewById(R.id.choosePictureBtn)
        builder.setView(dialogView)
        // The dialog is created before the listeners are set because each listener is given it.
        val dialog = builder.create()
        takePicture?.setOnClickListener(CameraOptionClickListener(this, dialog))
        chooseFromGallery?.setOnClickListener(GalleryOptionClickListener(this, dialog))
        closePopup.setOnClickListener(OnClickDispatcher(dialog, 6))
        dialog.show()
    }

    /**
     * Holds the three resource ids of one sentiment card, used by highlightRating to reset every
     * card.
     */
    data class FeedbackView(
        val textId: Int,
        val imageId: Int,
        val imageRes: Int,
    )
}
