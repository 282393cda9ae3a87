/*
 * Shows one class and lets the member act on it: book, save, pay, join or leave the waitlist,
 * cancel, rate instructors, add it to the calendar or share. onViewCreated reads the arguments,
 * binds any passed ClassModel at once and always calls fetchClass; the fetched class reaches
 * onLoadBookingSuccess, which stores it in classModel and calls bindClass, and booking answers go
 * through handleBookOrWaitlistResponse, which binds and fetches again. classModel, bookingLoading
 * and reservingLoading are shared by every binding method, and the two flags keep onResume and the
 * minute-long auto-refresh from rebinding while a request is in flight. Each request this fragment
 * sends is tagged with name(), so onDestroyView can cancel all of them together.
 */
package com.mimevik.app.controller.fragment.other.classdetails

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.provider.CalendarContract
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.activity.result.ActivityResult
import androidx.activity.result.ActivityResultLauncher
import androidx.activity.result.contract.ActivityResultContracts
import androidx.core.view.isVisible
import androidx.core.view.m2
import androidx.fragment.app.FragmentActivity
import androidx.lifecycle.ViewModelProvider
import androidx.localbroadcastmanager.content.LocalBroadcastManager
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import com.android.volley.Request
import com.android.volley.Response
import com.android.volley.VolleyError
import com.mimevik.app.api.WebServiceManager
import com.mimevik.app.controller.activity.MultiResponseListener
import com.mimevik.app.controller.activity.home.HomeActivity
import com.mimevik.app.controller.activity.home.HomeErrorHandler
import com.mimevik.app.controller.activity.home.HomeResponseListener
import com.mimevik.app.controller.dialog.ApiErrorDialog
import com.mimevik.app.controller.dialog.CancelBookingDialog
import com.mimevik.app.controller.dialog.LateBookingDialog
import com.mimevik.app.controller.dialog.RateInstructorDialog
import com.mimevik.app.controller.fragment.BackableNamedFragment
import com.mimevik.app.controller.fragment.checkout.CheckoutResultCallback
import com.mimevik.app.controller.fragment.other.upgradeform.UpgradeFormMainFragment
import com.mimevik.app.controller.adapter.MultiActionClickListener
import com.mimevik.app.fitnessfirst.R
import com.mimevik.app.manager.LogManager
import com.mimevik.app.manager.NoAccountManager
import com.mimevik.app.manager.SettingManager
import com.mimevik.app.model.CancellationDataModel
import com.mimevik.app.model.ClassModel
import com.mimevik.app.model.InstructorModel
import com.mimevik.app.model.interfaces.Purchasable
import com.mimevik.app.model.responses.ApiResponse
import com.mimevik.app.ui.AnimatedButton
import com.mimevik.app.ui.ClassStatusButtons
import com.mimevik.app.ui.ClassStatusTag
import com.mimevik.app.ui.InstructorRatingView
import com.mimevik.app.ui.LoadingBar
import com.mimevik.app.ui.MembershipUpgradeButton
import com.mimevik.app.util.Analytics
import com.mimevik.app.util.AppUtils
import com.mimevik.app.util.LokaliseAwareViewModelFactory
import com.mimevik.app.util.toOrdinal
import storage.StorageHolder
import com.mimevik.app.util.volley.VolleyErrorHandler
import com.mimevik.app.util.volley.VolleySingleton
import com.google.android.play.core.review.ReviewInfo
import app.util.helpers.DateFormatUtils
import java.io.Serializable

/**
 * One class: what it is, when and where, who teaches it, and what the member can do with it now
 * (book, save, pay, join or leave the waitlist, cancel, use it by swiping, rate the instructors).
 * Built from the "class" argument (a ClassModel) or, from a notification, from an id and a country
 * code; the class is always fetched again so the booking state is current.
 */
class ClassDetailsFragment : BackableNamedFragment() {

    override val analyticsName: Analytics.Screen = Analytics.Screen.CLASS_DETAILS

    /**
     * The class on screen, read by every binding and request method. It is null until the
     * ARG_CLASS argument or the first fetch sets it, and each fetch or booking answer replaces it.
     */
    var classModel: ClassModel? = null
    /**
     * Taken from the model on every bindClass.
     */
    var purchasable: Purchasable? = null
    var viewModel: ClassDetailsViewModel? = null

    /** Booking retries done for the current lock error; 0 means no retry is pending. */
    var loadingCount = 0
    /**
     * True while a book or waitlist request is in flight. refreshButtons passes it on so the
     * buttons show loading, and onResume and onAutoRefresh skip rebinding while it is set.
     * onBookingRequestFinished and onLoadBookingSuccess clear it.
     */
    var bookingLoading = false
    /**
     * Checked together with bookingLoading before a refresh, and passed to the price button as its
     * second loading state.
     */
    var reservingLoading = false

    /** Set when a checkout just ended, so the next resume does not reload a second time. */
    var suppressRefresh = false

    /** Set by the rate-instructor notification: the rating dialogs open once the class is loaded. */
    var rateDialogPending = false

    /** The in-app review info, once the review flow has been prepared. */
    var reviewInfo: ReviewInfo? = null

    /** Lines of description shown before "read more". */
    val retryLimit = 4

    /** Unattended classes counted against the member (the penalty). */
    val unattendedPenalty: Int
        get() = context?.let { StorageHolder.userStorage.loadUser(it) }?.penalty?.unattended ?: 0

    /**
     * Shared by the late-booking and cancel dialogs so that both report their screen key the same
     * way.
     */
    val dialogTracker = DialogTracker()

    /**
     * Id from the notification arguments. fetchClass and the log methods use it only while
     * classModel is null.
     */
    private var classId: Int? = null
    /**
     * When set, it takes precedence over the model's own country code in fetchClass.
     */
    private var countryCode: String? = null
    /**
     * Lets the first onResume after onViewCreated skip a second fetch, because onViewCreated has
     * just fetched.
     */
    private var fetchedOnCreate = false
    /**
     * Bound to the main looper, so the auto-refresh and re-posted booking retries run on the UI
     * thread.
     */
    private val refreshHandler = Handler(Looper.getMainLooper())
    /**
     * A single Runnable instance, so removeCallbacks removes exactly the one that postDelayed
     * queued.
     */
    private val autoRefresh = Runnable { onAutoRefresh(this) }

    /**
     * Registered in a field initializer because activity-result launchers have to be registered
     * before the fragment is started. CheckoutResultCallback receives what the checkout activity
     * returns.
     */
    val startForBookResult: ActivityResultLauncher<Intent> =
        registerForActivityResult(ActivityResultContracts.StartActivityForResult(), CheckoutResultCallback(this, 1))

    /**
     * Launcher handed to addToCalendar; ClassDetailsHelper receives the calendar app's result.
     */
    val startForCalendarResult: ActivityResultLauncher<Intent> =
        registerForActivityResult(ActivityResultContracts.StartActivityForResult(), ClassDetailsHelper())

    /** Tracks the screen of a dialog while it shows; the screen itself is tracked again on dismiss. */
    class DialogTracker {
        // Delegates to trackScreen with the dialog's analytics key.
        fun track(fragment: ClassDetailsFragment, key: String) {
            fragment.trackScreen(key)
        }
    }

    /**
     * Builds the fragment for callers that know only the class id, such as a notification.
     */
    object Factory {
        /** Details of a class known only by its id, asked in the given country. */
        @JvmStatic
        fun create(id: Int, countryCode: String?): ClassDetailsFragment = ClassDetailsFragment().apply {
            // ARG_CLASS is left out, so onViewCreated has no model to bind and the content stays
            // hidden until the fetch answers.
            arguments = Bundle().apply {
                putInt(ARG_CLASS_ID, id)
                // A null country code is allowed; fetchClass then falls back to the model's code
                // and then to the stored one.
                putString(ARG_COUNTRY_CODE, countryCode)
            }
        }
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        // attachToRoot is false because the fragment manager adds the view to the container
        // itself.
        return inflater.inflate(R.layout.fragment_class_details, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        val activity = requireActivity()
        // ARG_CLASS supplies a model to show at once. ARG_CLASS_ID is read only when present,
        // because getInt returns 0 for a missing key and 0 would be sent as an id.
        arguments?.let { args ->
            @Suppress("DEPRECATION")
            (args.getSerializable(ARG_CLASS) as? ClassModel)?.let { classModel = it }
            if (args.containsKey(ARG_CLASS_ID)) classId = args.getInt(ARG_CLASS_ID)
            countryCode = args.getString(ARG_COUNTRY_CODE)
        }
        // The ViewModel is scoped to this fragment and outlives configuration changes. The factory
        // gets the application, the shared Volley request queue and the resources.
        viewModel = ViewModelProvider(
            this,
            LokaliseAwareViewModelFactory(activity.application, VolleySingleton.getInstance(activity.application).requestQueue, resources)
        )[ClassDetailsViewModel::class.java]
        // Observers are tied to viewLifecycleOwner, so they stop when the view is destroyed even
        // if the fragment lives on.
        viewModel?.referAFriendBrandedText?.observe(viewLifecycleOwner) { texts ->
            view.findViewById<TextView>(R.id.referAFriendTitle)?.text = texts.referAFriendTitle
            view.findViewById<AnimatedButton>(R.id.referAFriendButton)?.text = texts.referralButtonText
            view.findViewById<TextView>(R.id.referAFriendDisclaimer)?.text = texts.rulesDisclaimerText
        }
        // A null value hides the layout just as false does.
        viewModel?.canShare?.observe(viewLifecycleOwner) { canShare ->
            view.findViewById<View>(R.id.referAFriendLayout)?.isVisible = canShare == true
        }
        // Each share message opens a chooser for a plain-text send; passing null as the chooser
        // title leaves the system default.
        viewModel?.shareMessageEvent?.observe(viewLifecycleOwner) { message ->
            startActivity(Intent.createChooser(Intent(Intent.ACTION_SEND).apply {
                type = "text/plain"
                putExtra(Intent.EXTRA_TEXT, message)
            }, null))
        }

        view.findViewById<View>(R.id.backButton)?.setOnClickListener { activity.onBackPressedDispatcher.onBackPressed() }
        // The swipe spinner is turned off right away; reload shows the LoadingBar in its place
        // until the fetch answers.
        view.findViewById<SwipeRefreshLayout>(R.id.pullToRefresh)?.setOnRefreshListener {
            view.findViewById<SwipeRefreshLayout>(R.id.pullToRefresh)?.isRefreshing = false
            reload()
            m2.h0(activity, "app_event_class_refresh", Bundle().apply { putString("source", "pull_to_refresh") })
        }
        view.findViewById<AnimatedButton>(R.id.tryAgainButton)?.setOnClickListener { reload() }
        // The status buttons, the upgrade button and the refer buttons all call back into this
        // fragment through listener objects that hold it.
        view.findViewById<ClassStatusButtons>(R.id.classStatusButtons)?.setListener(ClassDetailsButtonListener(this))
        view.findViewById<MembershipUpgradeButton>(R.id.membershipUpgradeButton)?.setListener(ClassDetailsUpgradeListener(this))
        view.findViewById<AnimatedButton>(R.id.referAFriendButton)?.setOnClickListener(MultiActionClickListener(2, activity, this))
        view.findViewById<View>(R.id.referAFriendDisclaimer)?.setOnClickListener { ReferAFriendAction(this).invoke() }

        // The passed model is bound before the fetch, so the content shows while the fresh state
        // loads.
        classModel?.let { bindClass(activity, it) }
        fetchClass(null)
        // Read and cleared by the first onResume, which runs right after this.
        fetchedOnCreate = true
    }

    override fun onResume() {
        super.onResume()
        // Removing before posting leaves exactly one pending auto-refresh, even after several
        // resumes without a pause.
        refreshHandler.removeCallbacks(autoRefresh)
        refreshHandler.postDelayed(autoRefresh, AUTO_REFRESH_MS)
        // Coming back to the screen fetches the class again, except right after it was created
        // (onViewCreated fetched it) or after a checkout (loadClub fetches it).
        if (suppressRefresh || fetchedOnCreate) {
            // Both flags are cleared, so the next resume fetches as usual.
            suppressRefresh = false
            fetchedOnCreate = false
        } else if (!bookingLoading && !reservingLoading) {
            // Skipped while a booking request is in flight, because its answer binds the class and
            // fetches it anyway.
            fetchClass(null)
        }
    }

    override fun onPause() {
        super.onPause()
        // Stops the minute timer while the screen is not visible; onAutoRefresh also checks
        // isResumed in case a post slips through.
        refreshHandler.removeCallbacks(autoRefresh)
    }

    /**
     * Each request this fragment sends carries name() as its tag, so this cancels them all and no
     * answer arrives after the view is gone.
     */
    override fun onDestroyView() {
        (activity as? HomeActivity)?.requestQueue?.cancelAll(name())
        super.onDestroyView()
    }

    // region loading

    /** Shows the loader and fetches the class again. */
    fun reload() {
        // onLoadBookingSuccess hides the loader again, whether or not the answer holds a class.
        view?.findViewById<LoadingBar>(R.id.loading)?.show()
        fetchClass(null)
    }

    /** After a checkout: the class now holds the member's place, so it is fetched again. */
    fun loadClub() {
        view?.findViewById<LoadingBar>(R.id.loading)?.show()
        // Announces the booking with the model held now, before the fetch replaces it.
        broadcastClassUpdate(classModel, "classBooked")
        fetchClass(null)
    }

    /**
     * Fetches the class; a dialog model (from a failed booking) is shown once the fresh state is
     * bound.
     */
    fun fetchClass(dialogModel: VolleyErrorHandler.ApiErrorDialogModel?) {
        // Does nothing outside a HomeActivity or before any id is known.
        val activity = activity as? HomeActivity ?: return
        // The model's id wins over the argument id once a class has been loaded.
        val id = classModel?.id ?: classId ?: return
        // Lookup order is the argument, then the model, then the stored country, then an empty
        // string.
        val country = countryCode ?: classModel?.countryCode() ?: StorageHolder.userStorage.loadCountryCode(activity) ?: ""
        // The listener and the error handler both receive dialogModel, so the error dialog can
        // show after the refetch whichever way it ends.
        val request = WebServiceManager.getApis().getClassApi().one<Any?>(
            activity,
            id,
            country,
            HomeResponseListener(activity, this, dialogModel),
            HomeErrorHandler(activity, this, dialogModel)
        )
        // Needed for the cancelAll in onDestroyView.
        request.tag = name()
        activity.requestQueue.add(request)
    }

    // endregion

    // region binding

    private fun bindClass(activity: FragmentActivity, model: ClassModel) {
        // Returns when the view has already been destroyed, for example when an answer arrives
        // late.
        val view = view ?: return
        purchasable = model.purchasable()
        // A successful bind replaces any earlier error screen with the content.
        view.findViewById<View>(R.id.errorLayout)?.isVisible = false
        view.findViewById<View>(R.id.contentLayout)?.isVisible = true
        view.findViewById<TextView>(R.id.toolbarTitle)?.text = model.name()
        view.findViewById<TextView>(R.id.className)?.text = model.name()
        // Class times are epoch seconds, shown in the club's zone.
        val zone = model.timeZone(activity)
        // The model's times are in seconds and the formatter takes milliseconds; for example, a
        // start of 3600 becomes 3,600,000.
        view.findViewById<TextView>(R.id.classDate)?.text =
            DateFormatUtils.formatTimestamp(model.startTime() * 1000, "EEEE d MMMM", zone, activity)
        view.findViewById<TextView>(R.id.classTime)?.text = getString(
            R.string.app_class_details_time_range,
            DateFormatUtils.formatTime(activity, zone, model.startTime() * 1000),
            DateFormatUtils.formatTime(activity, zone, model.endTime() * 1000)
        )
        // Tapping the club name opens its details through SetupStaticInfo2.
        view.findViewById<TextView>(R.id.clubName)?.apply {
            text = model.club(activity).name()
            setOnClickListener(SetupStaticInfo2(activity, this@ClassDetailsFragment, model))
        }
        // A null description is shown as empty text.
        bindDescription(model.description ?: "")
        bindInstructors(activity, model)
        view.findViewById<View>(R.id.addToCalendarButton)?.setOnClickListener(SetupActionLayoutAction(this, model))
        view.findViewById<ImageView>(R.id.waitlistInfoButton)?.setOnClickListener(SetupWaitlistSpot1(activity, this))
        view.findViewById<View>(R.id.purchasePendingInfo)?.setOnClickListener(SetupPurchaseDetails5(activity, this))
        // refreshViews runs refreshButtons and bindDisclaimer a second time, after
        // bindBookingState has run both once.
        bindBookingState(activity, model)
        refreshViews()
    }

    private fun bindDescription(description: String) {
        // Returns when the view or the TextView is missing.
        val text = view?.findViewById<TextView>(R.id.description) ?: return
        text.text = description
        // The global layout listener fires after a layout pass, when the text's laid-out lines are
        // known; a new listener is added on every bind.
        text.viewTreeObserver.addOnGlobalLayoutListener(DescriptionLayoutListener(this, description))
    }

    private fun bindInstructors(activity: FragmentActivity, model: ClassModel) {
        // A class with no instructors passes an empty list to the rating view.
        val instructors = model.instructors ?: emptyList()
        // Attended classes can be rated, one instructor after the other.
        view?.findViewById<InstructorRatingView>(R.id.instructorRatingView)?.setInstructors(
            instructors,
            model.booking?.status == "attended",
            SetupInstructors2(activity, this@ClassDetailsFragment)
        )
    }

    /** Binds the buttons, the status tag, the sticky disclaimer and the waitlist count. */
    fun bindBookingState(activity: FragmentActivity, model: ClassModel) {
        // The buttons are set before the tag and the counts, and their order of checks is separate
        // from the tag's.
        refreshButtons(activity, model)
        val tag = view?.findViewById<ClassStatusTag>(R.id.classStatusTag)
        // The first matching branch wins, so the unpaid check comes before plain booked. A booked,
        // purchasable class with purchasePricePaid null shows pending; once paid, it shows booked.
        when {
            model.isBooked && model.isPurchasable && model.booking?.purchasePricePaid == null -> tag?.showPendingTag()
            model.isBooked -> tag?.showBookedTag(null, model.booking?.status == "attended")
            // A waitlist place reads as in the lists ("2nd on the waitlist"), not as a booked place.
            model.waitlist != null -> {
                tag?.showBookedTag(null, false)
                // The text is replaced after showBookedTag, so the tag keeps its booked styling
                // but shows the waitlist wording.
                tag?.findViewById<TextView>(R.id.statusTagTextView)?.text = getString(R.string.x_on_waitlist, model.waitlistPosition().toOrdinal())
            }
            // A missing country code is passed as an empty string.
            model.isPurchasable -> tag?.showPriceTag(model.price(), model.countryCode() ?: "", null)
            else -> tag?.hide()
        }
        view?.findViewById<TextView>(R.id.waitlistCount)?.apply {
            // Shown only when someone is waiting and the member holds no place. For example,
            // waitlistCount 3 and not booked shows the count; null or 0 hides it.
            isVisible = (model.waitlistCount ?: 0) > 0 && !model.isBooked
            // A null count is treated as 0 for both the plural choice and the number.
            text = resources.getQuantityString(R.plurals.app_class_details_waitlist_count, model.waitlistCount ?: 0, model.waitlistCount ?: 0)
        }
        // Uses the same condition as the pending tag: booked, purchasable and not yet paid.
        view?.findViewById<View>(R.id.purchasePendingInfo)?.isVisible =
            model.isBooked && model.isPurchasable && model.booking?.purchasePricePaid == null
        bindDisclaimer(activity, model)
    }

    private fun bindDisclaimer(activity: Activity, model: ClassModel) {
        // Booked and waitlisted classes get no notice. Each other case asks a first message source
        // and, when that returns null, a second one.
        val message: String? = when {
            model.isBooked -> null
            model.waitlist != null -> null
            canWaitlist(model) -> SetupDisclaimerMessages4(this, activity, model).invoke(model)
                ?: SetupDisclaimerMessages5(activity, this, model).invoke(model)
            model.isSoftbookable -> SetupDisclaimerMessageAction(activity, this, model).invoke(model)
                ?: SetupDisclaimerMessages2(activity, this, model).invoke(model)
            else -> SetupDisclaimerText1(this, activity, model).invoke(model)
                ?: SetupDisclaimerText2(model, this, activity).invoke(model)
        }
        view?.findViewById<TextView>(R.id.stickyDisclaimer)?.apply {
            // A null message hides the disclaimer.
            isVisible = message != null
            text = message
            // A penalty explains itself in a dialog; other notices have nothing more to show.
            setOnClickListener(
                if (isPenalised()) StickyDisclaimerAction(this@ClassDetailsFragment) else StickyDisclaimerNoopAction
            )
        }
        // Posted, so DispatchingRunnable runs after the sticky container has been laid out with
        // its new content.
        view?.findViewById<View>(R.id.stickyContainer)?.post(DispatchingRunnable(this, activity, 0))
    }

    /** Full classes take waitlist places. */
    private fun canWaitlist(model: ClassModel): Boolean = (model.spotsLeft ?: 1) <= 0 && !model.isBooked

    /** Shows the one action the class allows now, enabled or not, and its loading state. */
    fun refreshButtons(activity: FragmentActivity, model: ClassModel) {
        // Without the view there is nothing to bind.
        val buttons = view?.findViewById<ClassStatusButtons>(R.id.classStatusButtons) ?: return
        buttons.isVisible = true
        // Current time in epoch seconds, the unit of the model's start and end times.
        val now = System.currentTimeMillis() / 1000
        // First match wins. A booked class starting in 30 minutes gives startTime - now = 1800,
        // which is at most 3600, so it is swipeable; one starting in 2 hours gives 7200 and shows
        // as booked. A class that has started but not ended gives a negative difference and stays
        // swipeable.
        when {
            model.booking?.status == "attended" -> buttons.showBookAgain()
            model.isBooked && model.endTime() <= now -> buttons.showBookAgain()
            model.isBooked && model.isPurchasable && model.booking?.purchasePricePaid == null -> buttons.showPurchasePending()
            model.isBooked && model.isSoftbookable -> buttons.showSaved()
            model.isBooked && model.startTime() - now <= ATTEND_WINDOW_SECONDS -> buttons.showSwipeable()
            model.isBooked -> buttons.showBooked()
            model.waitlist != null -> buttons.showWaitlisted()
            // A null spotsLeft counts as 1, so the class is not full. The number shown is the
            // place the member would take: with 4 waiting it is 5, and a null count stays null.
            canWaitlist(model) -> buttons.showWaitlistable(
                model.isInWaitlistableWindow() && !isPenalised(),
                model.waitlistCount?.plus(1),
                bookingLoading
            )
            // Booking is enabled only inside the bookable window and only for a member without a
            // penalty; otherwise the button shows but is disabled.
            model.isPurchasable -> buttons.showBookForPrice(
                model.price(),
                model.countryCode() ?: "",
                model.isInBookableWindow() && !isPenalised(),
                bookingLoading,
                reservingLoading
            )
            model.isSoftbookable -> buttons.showSaveable(model.isInBookableWindow() && !isPenalised(), bookingLoading)
            else -> buttons.showBookNow(model.isInBookableWindow() && !isPenalised(), bookingLoading)
        }
        // The upgrade button shows under the same unpaid-booking condition as the pending tag.
        view?.findViewById<MembershipUpgradeButton>(R.id.membershipUpgradeButton)?.isVisible =
            model.isBooked && model.isPurchasable && model.booking?.purchasePricePaid == null
    }

    /** Binds the current model again, e.g. after a booking window opened. */
    fun refreshViews() {
        // Needs an attached activity for the button and disclaimer resources.
        val activity = activity ?: return
        val model = classModel
        // The content stays hidden until some model exists, for example after opening from a
        // notification.
        view?.findViewById<View>(R.id.contentLayout)?.isVisible = model != null
        if (model != null) {
            // Only the time-dependent parts are rebound here; the tag and texts stay as bindClass
            // left them.
            refreshButtons(activity, model)
            bindDisclaimer(activity, model)
        }
    }

    fun enableControls() {
        // Unlocks the buttons and pull-to-refresh together, mirroring disableButtons.
        view?.findViewById<ClassStatusButtons>(R.id.classStatusButtons)?.unlockButtons()
        view?.findViewById<SwipeRefreshLayout>(R.id.pullToRefresh)?.isEnabled = true
    }

    fun disableButtons() {
        // Locking pull-to-refresh as well keeps a refetch from starting while a request is
        // running.
        view?.findViewById<ClassStatusButtons>(R.id.classStatusButtons)?.lockButtons()
        view?.findViewById<SwipeRefreshLayout>(R.id.pullToRefresh)?.isEnabled = false
    }

    fun hideTransientErrors() {
        // Called before each booking attempt, so an error from the last try does not stay on
        // screen.
        view?.findViewById<View>(R.id.transientErrorContainer)?.isVisible = false
    }

    /**
     * Animates the next layout changes of the root view when that view is a ViewGroup.
     */
    fun animateContainers() {
        (view as? ViewGroup)?.let { android.transition.TransitionManager.beginDelayedTransition(it) }
    }

    // endregion

    // region booking

    /** Books, saves or buys the class, after the late-booking warning when it applies. */
    fun bookClass() {
        val activity = activity ?: return
        val model = classModel ?: return
        // A user without an account is sent to the account flow instead of booking.
        if (NoAccountManager.isAccountMissing(this)) {
            NoAccountManager.redirectWithTitleRes(this, R.string.class_details, true)
            return
        }
        // When the warning applies, booking runs only if the member accepts the dialog.
        if (isLateBookingPopupNeeded(model)) {
            LateBookingDialog(
                activity,
                getLateBookingMessage(activity),
                LateBookingAccepted(this, BookClassAction(this, model)),
                LateBookingDismissed(this)
            ).show()
            dialogTracker.track(this, Analytics.Screen.DIALOG_LATE_BOOKING.key)
        } else {
            BookClassAction(this, model).invoke()
        }
    }

    /**
     * "bookForFree" is the prefix BookingErrorListener receives for its logs.
     */
    fun bookForFree() {
        performBookingRequest(
            BookForFreeRequestFunction(WebServiceManager.getApis().getClassApi()),
            "bookForFree",
            BookForFreeCompletedAction(this),
            BookForFreeAttemptAction(this)
        )
    }

    /**
     * Sends a book or waitlist request for the current class. The answer goes through
     * handleBookOrWaitlistResponse, errors through BookingErrorListener (lock retries).
     */
    fun performBookingRequest(
        request: (Context, ClassModel, Response.Listener<ApiResponse<ClassModel>>, Response.ErrorListener) -> Any,
        datadogPrefix: String,
        onCompleted: (ClassModel) -> Unit,
        onTry: (ClassModel) -> Unit
    ) {
        // A retry runs on the Timer's thread: the request is sent from the main thread.
        if (Looper.myLooper() != Looper.getMainLooper()) {
            // Re-posts the same call to the main thread and stops here, so the rest of this method
            // always runs on the UI thread.
            refreshHandler.post { performBookingRequest(request, datadogPrefix, onCompleted, onTry) }
            return
        }
        // Returns when the fragment is not hosted by a HomeActivity or has no class yet.
        val activity = activity as? HomeActivity ?: return
        val model = classModel ?: return
        // onTry sees the model before any UI changes.
        onTry(model)
        view?.findViewById<LoadingBar>(R.id.loading)?.show()
        hideTransientErrors()
        // The flag is set before refreshButtons so the button shows its loading state, and only
        // then are the controls locked.
        bookingLoading = true
        refreshButtons(activity, model)
        disableButtons()
        // onFinished reads classModel when it runs, not the model captured here.
        // handleBookOrWaitlistResponse stores the answered class before invoking it, so
        // onCompleted gets that class. It is Serializable as well as a function, and a false
        // result does nothing.
        val onFinished = object : (Boolean) -> Unit, Serializable {
            override fun invoke(success: Boolean) {
                if (success) classModel?.let(onCompleted)
            }
        }
        @Suppress("UNCHECKED_CAST")
        val listener = MultiResponseListener(this, activity, model, onFinished, 1) as Response.Listener<ApiResponse<ClassModel>>
        // The request function returns Any; it is cast to Request so it can be tagged and queued.
        val built = request(activity, model, listener, BookingErrorListener(this, datadogPrefix, activity, model)) as Request<*>
        built.tag = name()
        activity.requestQueue.add(built)
    }

    /** The booking request ended (answered or failed): the loader goes and the buttons work again. */
    fun onBookingRequestFinished() {
        // Resets the lock-retry count, so the next failure starts its retries from zero.
        loadingCount = 0
        bookingLoading = false
        view?.findViewById<LoadingBar>(R.id.loading)?.hide()
        enableControls()
        // Rebinds the buttons so they leave their loading state.
        activity?.let { act -> classModel?.let { refreshButtons(act, it) } }
    }

    /** A booking made in the last minutes before the class can no longer be cancelled without a penalty. */
    fun isLateBookingPopupNeeded(model: ClassModel): Boolean {
        // Without a context no warning is shown.
        val context = context ?: return false
        // Only free, hard-bookable classes that are not yet booked can trigger the warning.
        if (!model.isHardbookable() || model.isBooked || model.isPurchasable) return false
        // The cancel window comes from the club's setting, in minutes, and defaults to 120.
        val cancelMinutes = SettingManager.getIntSetting(
            context,
            SettingManager.SETTINGS.PENALTY_BOOKING_CANCEL_TIME,
            model.club(context),
            DEFAULT_PENALTY_CANCEL_MINUTES
        )
        val secondsToStart = model.startTime() - System.currentTimeMillis() / 1000
        // With 120 minutes the window is 7200 seconds: a class starting in 1800 seconds gives
        // true, one in 10800 seconds gives false, and one already started gives 0 or less, so
        // false.
        return secondsToStart in 1 until cancelMinutes * 60L
    }

    fun getLateBookingMessage(activity: Activity): String {
        // Reads the same setting as isLateBookingPopupNeeded, so the message names the window that
        // triggered it.
        val cancelMinutes = SettingManager.getIntSetting(
            activity,
            SettingManager.SETTINGS.PENALTY_BOOKING_CANCEL_TIME,
            classModel?.club(activity),
            DEFAULT_PENALTY_CANCEL_MINUTES
        )
        return getString(R.string.app_class_details_late_booking_message, DateFormatUtils.formatDuration(activity, cancelMinutes))
    }

    /**
     * False when there is no context or no stored user.
     */
    fun isPenalised(): Boolean =
        context?.let { StorageHolder.userStorage.loadUser(it) }?.isPenalised == true

    // endregion

    // region cancelling

    fun showCancellationDialog(fee: CancellationDataModel) {
        val activity = activity ?: return
        val model = classModel ?: return
        // A null fee counts as no fee.
        val hasFee = (fee.fee ?: 0.0) > 0.0
        // A saved class gets the saved wording even when it has a fee. Otherwise a fee comes
        // first, then the refund for a purchasable class, then the plain message.
        val message = when {
            model.isSoftbookable -> getString(R.string.app_class_details_cancel_saved_message)
            hasFee -> getString(
                R.string.app_class_details_cancel_fee_message,
                AppUtils.formatPrice(activity, fee.fee ?: 0.0, model.countryCode())
            )
            model.isPurchasable -> getString(
                R.string.app_class_details_cancel_refund_message,
                AppUtils.formatPrice(activity, fee.refundAmount ?: 0.0, model.countryCode())
            )
            else -> getString(R.string.app_class_details_cancel_message)
        }
        CancelBookingDialog(
            activity,
            getString(if (model.isSoftbookable) R.string.app_class_details_cancel_saved_title else R.string.app_class_details_cancel_title),
            message,
            getString(R.string.app_class_details_cancel_button),
            {
                // Without a booking id, confirming sends nothing.
                val bookingId = model.booking?.id ?: return@CancelBookingDialog
                cancelBookingRequest(
                    bookingId,
                    CancelBookingRequestFunction(WebServiceManager.getApis().getBooking()),
                    if (model.isSoftbookable) "class_unsaved" else "class_cancelled",
                    if (model.isSoftbookable) CancellationSuccessToast(activity) else CancellationRefundTracker(model, this, activity)
                )
            },
            { trackScreen() }
        ).show()
        // Reports the dialog's screen; the dismiss lambda reports this screen again.
        dialogTracker.track(this, Analytics.Screen.DIALOG_CANCEL_BOOKING.key)
    }

    /** Cancels a booking or a waitlist place; on success the class is fetched and the change broadcast. */
    fun cancelBookingRequest(
        bookingId: Int,
        request: (Context, Int, Response.Listener<ApiResponse<Boolean>>, Response.ErrorListener) -> Any,
        eventName: String,
        onSuccess: () -> Unit
    ) {
        val activity = activity as? HomeActivity ?: return
        // The loader and the locked buttons stay until ClassDetailsJsonResponseListener or
        // DispatchingErrorListener takes the answer.
        view?.findViewById<LoadingBar>(R.id.loading)?.show()
        disableButtons()
        @Suppress("UNCHECKED_CAST")
        val listener = ClassDetailsJsonResponseListener(this, onSuccess, eventName, 0) as Response.Listener<ApiResponse<Boolean>>
        // The request function returns Any; it is cast to Request so it can be tagged and queued.
        val built = request(activity, bookingId, listener, DispatchingErrorListener(this, activity, 0)) as Request<*>
        built.tag = name()
        activity.requestQueue.add(built)
    }

    // endregion

    // region rating

    /** Sends one rating; the dialog closes and the callback runs on success. */
    fun submitRating(instructorId: Int?, type: String, dialog: RateInstructorDialog?, callback: (Int?, Int?, String?) -> Unit) {
        // Returns without sending when there is no HomeActivity, booking id or country code.
        val activity = activity as? HomeActivity ?: return
        val bookingId = classModel?.booking?.id ?: return
        val country = classModel?.countryCode() ?: return
        view?.findViewById<LoadingBar>(R.id.loading)?.show()
        // A null instructorId or dialog hits return inside the argument list, which ends
        // submitRating itself before the request is built.
        val request = WebServiceManager.getApis().getRatingsApi().createRateRequest<ApiResponse<*>>(
            activity,
            instructorId ?: return,
            bookingId,
            country,
            type,
            ClassDetailsDialogResponseListener(this, dialog ?: return, { a, b, c -> callback(a, b, c) }, classModel?.id ?: 0, instructorId, type),
            ClassDetailsErrorListener(0, this, activity)
        )
        // Tagged like the other requests, so leaving the screen cancels it.
        request.tag = name()
        activity.requestQueue.add(request)
    }

    /** A rating was saved: the class is fetched so the rated instructors show as such. */
    fun addRating(classId: Int?, instructorId: Int?, type: String?) {
        // The instructor shows as rated at once, before the refetch answers.
        view?.findViewById<InstructorRatingView>(R.id.instructorRatingView)?.markRated(instructorId, type)
        logEvent("rate: completed, class: $classId, instructor: $instructorId, type: $type")
        logScreenEvent("class_instructor_rated")
        // The fetched class brings the saved rating state.
        fetchClass(null)
    }

    private fun showPendingRatings(activity: Activity, model: ClassModel) {
        // The flag is cleared first, so the next load does not open the dialogs again.
        rateDialogPending = false
        // A class without instructors opens no rating dialog.
        val instructors = model.instructors ?: return
        // Rating goes one instructor at a time; RateNextInstructorAction gets the iterator and
        // takes the next instructor from it.
        RateNextInstructorAction(activity, this, instructors.iterator()).invoke(model.id ?: 0, 0, "")
    }

    // endregion

    fun showErrorDialog(model: VolleyErrorHandler.ApiErrorDialogModel) {
        val activity = activity ?: return
        // The error shows both on the buttons and in a dialog.
        view?.findViewById<ClassStatusButtons>(R.id.classStatusButtons)?.showTransientError(model)
        ApiErrorDialog(activity, model).show()
    }

    fun showUpgradeForm() {
        // The upgrade form receives the class id, which may be null.
        startFragment(UpgradeFormMainFragment.newInstance(classModel?.id, false))
    }

    /** Opens the calendar app with the class filled in. */
    fun addToCalendar(model: ClassModel, launcher: ActivityResultLauncher<Intent>) {
        // Needs a context to look up the club and its time zone.
        val context = context ?: return
        // The calendar extras take milliseconds, hence the times 1000 on the seconds fields.
        val intent = Intent(Intent.ACTION_INSERT)
            .setData(CalendarContract.Events.CONTENT_URI)
            .putExtra(CalendarContract.EXTRA_EVENT_BEGIN_TIME, model.startTime() * 1000)
            .putExtra(CalendarContract.EXTRA_EVENT_END_TIME, model.endTime() * 1000)
            .putExtra(CalendarContract.Events.TITLE, model.name())
            .putExtra(CalendarContract.Events.EVENT_LOCATION, model.club(context).name())
            .putExtra(CalendarContract.Events.EVENT_TIMEZONE, model.timeZone(context))
        // With no app to handle the insert, launch throws ActivityNotFoundException; the error is
        // logged and the calendar event is not.
        try {
            launcher.launch(intent)
            logScreenEvent("class_added_to_calendar")
        } catch (e: android.content.ActivityNotFoundException) {
            logError("addToCalendar: no calendar app", null)
        }
    }

    /**
     * Does nothing without a context.
     */
    fun broadcastClassUpdate(model: ClassModel?, action: String) {
        val context = context ?: return
        // A null model falls back to classModel; when both are null, the broadcast goes out with
        // no "class" extra.
        LocalBroadcastManager.getInstance(context).sendBroadcast(Intent(action).apply {
            (model ?: classModel)?.let { putExtra("class", it) }
        })
    }

    fun logEvent(message: String) {
        // Tagged with the class id, or with the argument id before a class is loaded.
        LogManager.info(TAG, "class ${classModel?.id ?: classId}: $message", true)
    }

    fun logError(message: String, error: VolleyError?) {
        // Adds the HTTP status code when the error has a network response; otherwise an empty
        // string.
        LogManager.error(TAG, "class ${classModel?.id ?: classId}: $message ${error?.networkResponse?.statusCode ?: ""}")
    }

    /** Analytics event about this class. */
    fun logScreenEvent(event: String) {
        // Needs an activity to look up the club name.
        val activity = activity ?: return
        val model = classModel
        m2.h0(activity, event, Bundle().apply {
            // Every value may be null before the first load; only the id can come from the
            // arguments.
            putString("class_id", (model?.id ?: classId)?.toString())
            putString("class_name", model?.name())
            putString("club_name", model?.club(activity)?.name())
        })
    }

    companion object {
        private const val TAG = "ClassDetailsFragment"
        const val ARG_CLASS = "class"
        const val ARG_CLASS_ID = "classId"
        const val ARG_COUNTRY_CODE = "countryCode"
        /**
         * Auto-refresh period: 60 seconds.
         */
        private const val AUTO_REFRESH_MS = 60_000L
        /**
         * A booked class turns swipeable when it starts within this many seconds, which is one
         * hour.
         */
        private const val ATTEND_WINDOW_SECONDS = 3600L
        /**
         * Cancel window in minutes, used when the club has no setting of its own.
         */
        private const val DEFAULT_PENALTY_CANCEL_MINUTES = 120

        /** Rebinds the time-dependent state (windows opening and closing) once a minute. */
        @JvmStatic
        fun onAutoRefresh(fragment: ClassDetailsFragment) {
            // After a pause this returns without posting again, which ends the chain until
            // onResume starts it anew.
            if (!fragment.isResumed) return
            // Skips the rebind while a request is in flight but still schedules the next tick.
            if (!fragment.bookingLoading && !fragment.reservingLoading) fragment.refreshViews()
            fragment.refreshHandler.postDelayed(fragment.autoRefresh, AUTO_REFRESH_MS)
        }

        /** The class was fetched: bind it, then show the pending dialog or rating. */
        @JvmStatic
        fun onLoadBookingSuccess(
            dialogModel: VolleyErrorHandler.ApiErrorDialogModel?,
            fragment: ClassDetailsFragment,
            activity: HomeActivity,
            response: ApiResponse<*>?
        ) {
            // Hidden on both outcomes, so reload's loader never stays up.
            fragment.view?.findViewById<LoadingBar>(R.id.loading)?.hide()
            val model = response?.data as? ClassModel
            if (model == null) {
                // An answer without a class shows the error screen only when nothing is on screen
                // yet; an already shown class stays.
                fragment.view?.findViewById<View>(R.id.errorLayout)?.isVisible = fragment.classModel == null
                return
            }
            // Stored before the broadcast and the bind, both of which read classModel.
            fragment.classModel = model
            fragment.broadcastClassUpdate(model, "classLoaded")
            // A fresh load also ends any booking state left over from before.
            fragment.bookingLoading = false
            fragment.bindClass(activity, model)
            // The error from a failed booking is shown over the freshly bound state.
            dialogModel?.let { fragment.showErrorDialog(it) }
            // Pending ratings open last, once the class with its instructors has been bound.
            if (fragment.rateDialogPending) fragment.showPendingRatings(activity, model)
        }

        /** A book or waitlist request was answered: the returned class replaces the shown one. */
        @JvmStatic
        fun handleBookOrWaitlistResponse(
            fragment: ClassDetailsFragment?,
            activity: HomeActivity?,
            model: ClassModel?,
            onFinished: ((Boolean) -> Unit)?,
            response: ApiResponse<*>
        ) {
            // A null fragment drops the answer.
            fragment ?: return
            // When the answer holds no class, the model sent with the request is kept.
            val updated = response.data as? ClassModel ?: model
            fragment.classModel = updated
            // Ends the loading state before onFinished, so onCompleted sees unlocked controls.
            fragment.onBookingRequestFinished()
            // Reports success whenever any class is at hand, including the one sent with the
            // request.
            onFinished?.invoke(updated != null)
            fragment.broadcastClassUpdate(updated, "classBooked")
            // The answered class is bound at once, and the fetch that follows then brings the full
            // current state.
            if (activity != null && updated != null) fragment.bindClass(activity, updated)
            fragment.fetchClass(null)
        }
    }
}
