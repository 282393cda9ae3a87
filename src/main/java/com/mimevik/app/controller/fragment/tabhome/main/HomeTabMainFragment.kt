/*
 * Runs the home tab screen. onCreateView builds both view models from one shared factory.
 * onViewCreated sets up the carousel, marketplace, news, topic and header-message lists, attaches
 * the header and quick-search click actions, binds the view-model streams to views and then starts
 * a reload. The reload goes through the hosting HomeActivity: a terms check first, then either the
 * guest path, which shows the content at once, or the user and booking-data loads, whose failure
 * callbacks show the retry layout. onResume and onPause mark the active period: they set
 * tabActive, refresh the notification flag, post the marketplace popup, and start or cancel a
 * carousel timer whose ticks are posted to the main looper. Choices made in the search screens
 * this fragment opens come back through the SearchActions callbacks and are packed into argument
 * bundles for a new search results screen.
 */
package com.mimevik.app.controller.fragment.tabhome.main

import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.webkit.WebView
import android.widget.ImageButton
import android.widget.TextView
import androidx.activity.result.ActivityResultLauncher
import androidx.activity.result.contract.ActivityResultContracts
import android.app.AlertDialog
import androidx.cardview.widget.CardView
import androidx.core.app.NotificationManagerCompat
import androidx.core.widget.NestedScrollView
import androidx.lifecycle.LiveData
import androidx.lifecycle.ViewModelProvider
import androidx.localbroadcastmanager.content.LocalBroadcastManager
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import com.google.android.libraries.places.api.model.AutocompletePrediction
import com.google.android.libraries.places.api.model.Place
import com.mimevik.app.controller.activity.PersonalTrainerActivity
import com.mimevik.app.controller.activity.VODActivity
import com.mimevik.app.api.WebServiceManager
import com.mimevik.app.controller.activity.home.HomeActivity
import com.mimevik.app.controller.adapter.ActionClickListener3
import com.mimevik.app.controller.adapter.DispatchClickListener
import com.mimevik.app.controller.adapter.HomeCarouselAdapter
import com.mimevik.app.controller.adapter.HomepageMessagesAdapter
import com.mimevik.app.controller.adapter.MarketplaceAdapter
import com.mimevik.app.controller.adapter.SearchResultsAdapter
import com.mimevik.app.controller.adapter.TopicCardAdapter
import com.mimevik.app.controller.dialog.CovidRegulationsDialog
import com.mimevik.app.controller.dialog.OnlinePtServiceDialog
import com.mimevik.app.controller.dialog.VodDialog
import com.mimevik.app.controller.fragment.BackableNamedFragment
import com.mimevik.app.controller.fragment.tabhome.HomeTabChooseClubFragment
import com.mimevik.app.controller.fragment.tabhome.HomeTabVodUpgradeFragment
import com.mimevik.app.controller.fragment.tabhome.TabHomeResultCallback
import com.mimevik.app.controller.fragment.tabhome.searchresults.HomeTabSearchResultFragment
import com.mimevik.app.controller.activity.checkout.SwitchingLiveDataObserver
import com.mimevik.app.controller.fragment.auth.loginemail.ObserverDispatcher
import com.mimevik.app.controller.viewmodelutil.ProfileHeaderCallbacks
import com.mimevik.app.fitnessfirst.R
import com.mimevik.app.manager.ClubFavoriteManager
import com.mimevik.app.manager.FavoriteManager
import com.mimevik.app.manager.NoAccountManager
import com.mimevik.app.model.ClubModel
import com.mimevik.app.model.GooglePlace
import com.mimevik.app.model.HomeMarketPlaceTypeEnum
import com.mimevik.app.model.HomepageMessageTypeEnum
import com.mimevik.app.model.InstructorModel
import com.mimevik.app.model.SubTopicModel
import com.mimevik.app.model.viewModel.ProfileHeaderViewModel
import com.mimevik.app.ui.AnimatedButton
import com.mimevik.app.ui.AnimatedImageButton
import com.mimevik.app.ui.ClubView
import com.mimevik.app.ui.InstructorView
import com.mimevik.app.ui.LoadingBar
import com.mimevik.app.ui.NonScrollListView
import com.mimevik.app.util.Analytics
import com.mimevik.app.util.AppUtils
import com.mimevik.app.util.LokaliseAwareViewModelFactory
import com.mimevik.app.util.volley.VolleySingleton
import app.shared.SharedUtils
import extensions.setOnClickAction
import org.imaginativeworld.whynotimagecarousel.ImageCarousel
import java.util.Timer
import kotlin.concurrent.scheduleAtFixedRate

/**
 * Root of the home tab: profile header with its messages, carousel, quick search (latest club and
 * instructor), marketplace and news tiles and topic tiles. It is also the target of the search
 * screens it opens, so their selections come back through [SearchResultsAdapter.SearchActions].
 */
class HomeTabMainFragment : BackableNamedFragment(), SearchResultsAdapter.SearchActions, ProfileHeaderCallbacks {

    /**
     * Assigned in onCreateView, before any observer, click action or broadcast callback can reach
     * it. Reading it earlier throws UninitializedPropertyAccessException.
     */
    lateinit var homeViewModel: HomeTabMainViewModel

    /**
     * Comes from the same factory as homeViewModel. Its header notifications feed viewState, and
     * its request count drives the loading bar through loaderVisibility.
     */
    lateinit var profileHeaderViewModel: ProfileHeaderViewModel

    /** Built on first use, once the fragment can be handed to the click action. */
    val carouselAdapter = lazy { HomeCarouselAdapter(emptyList(), CarouselItemClickAction(this)) }

    /** Counter the carousel timer advances; CarouselAdvanceRunnable wraps it by the item count. */
    var carouselPosition = 0

    /** True from onResume to onPause; the first-time marketplace popup is only opened meanwhile. */
    var tabActive = false

    /** The view HideViewOnAnimationEndListener hides once its fade-out ends. */
    var hiddenView: View? = null

    /** Items of the embedded web content, set by the web content's data response. */
    var items: List<Any?>? = null

    /**
     * Looked up again on every read, so it is null before the view exists and after it is
     * destroyed. Callers must handle null, as the scroll-listener registration does.
     */
    val scrollContent: NestedScrollView?
        get() = view?.findViewById(R.id.scrollContent)

    /**
     * The home state handed to the embedded web content as JSON: the header notifications, the
     * carousel banners, the news and marketplace entries, and the content items.
     */
    val viewState: Map<String, Any?>
        get() = mapOf(
            "headerNotifications" to profileHeaderViewModel.getHeaderNotifications(),
            "carouselBanners" to homeViewModel.getCarouselBanners(),
            "latestNews" to homeViewModel.getLatestNews(),
            "marketPlaceItems" to homeViewModel.getMarketPlaceItems(),
            "items" to items,
        )

    override val analyticsName: Analytics.Screen = Analytics.Screen.HOME_MAIN

    /**
     * The home tab is a root screen, so the toolbar offers no back button here.
     */
    override val showBackButton: Boolean = false

    /** The loading bar of the header's visible toolbar. */
    override val loader: LoadingBar?
        get() = ProfileHeaderCallbacks.ProfileHeaderHelper.findLoadingBar(this)

    /** Result of the POST_NOTIFICATIONS request: the disabled-notifications message follows it. */
    val requestPermissionLauncher: ActivityResultLauncher<String> =
        registerForActivityResult(ActivityResultContracts.RequestPermission()) { granted ->
            TabHomeResultCallback<Boolean>(this, 1).onActivityResult(granted)
        }

    /** Back from the system notification settings: the message is re-evaluated. */
    val startForShowNotificationResult: ActivityResultLauncher<Intent> =
        registerForActivityResult(ActivityResultContracts.StartActivityForResult()) { result ->
            ActivityResultHandler(this, 0).onActivityResult(result)
        }

    /**
     * Created in onResume, then cancelled and set to null in onPause. Because it is replaced only
     * in that pairing, at most one timer ticks while the tab is active.
     */
    private var carouselTimer: Timer? = null

    /**
     * Replaced in each onViewCreated, so a recreated view gets a new register tied to that view's
     * lifecycle.
     */
    private var receiverRegister: ReceiverRegister? = null

    /**
     * The JavaScript bridge of the embedded web content; [view] is the web view the bridge posts
     * its calls to.
     */
    class EWSNavigationInterface(val webView: WebView?) {
        /**
         * Returns the web view typed as a plain View. It is null when the bridge was built without
         * one.
         */
        val view: View?
            get() = webView
    }

    /**
     * Club, instructor and booking broadcasts all refresh the booking summary, which the quick
     * search reads its latest club and instructor from.
     */
    inner class ReceiverEventHandler : ReceiverRegister.ReceiverCallback {
        /**
         * Each broadcast callback only requests the booking summary again. The quick-search cards
         * then update through the latestClub and latestInstructor observers bound in
         * observeViewModel.
         */
        override fun onClubsDownloaded() {
            homeViewModel.loadBookingSummary()
        }

        override fun onInstructorsDownloaded() {
            homeViewModel.loadBookingSummary()
        }

        override fun onClassBooked() {
            homeViewModel.loadBookingSummary()
        }
    }

    /**
     * Both view models are scoped to this fragment, so ViewModelProvider returns the same
     * instances when the view is recreated, and loaded data outlives a single view. The factory is
     * built from the application's Volley request queue and the fragment's resources.
     */
    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        val application = requireActivity().application
        val factory = LokaliseAwareViewModelFactory(application, VolleySingleton.getInstance(application).requestQueue, resources)
        homeViewModel = ViewModelProvider(this, factory)[HomeTabMainViewModel::class.java]
        profileHeaderViewModel = ViewModelProvider(this, factory)[ProfileHeaderViewModel::class.java]
        // Runs on every onCreateView, so the header observation is set up again for each new view
        // instance before the layout is inflated.
        ProfileHeaderCallbacks.ProfileHeaderHelper.observeHeader(this, this, profileHeaderViewModel)
        // Inflated without attaching to the container; the fragment manager adds the returned view
        // itself.
        return inflater.inflate(R.layout.fragment_home_tab_main, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        val context = requireContext()

        // The view lifecycle is passed rather than the fragment's own lifecycle, so the broadcast
        // registration follows the view. Club, instructor and booking events go to
        // ReceiverEventHandler.
        receiverRegister = ReceiverRegister(viewLifecycleOwner.lifecycle, LocalBroadcastManager.getInstance(context), ReceiverEventHandler())

        // Reading value creates the lazy adapter on first access. The carousel then reports to it
        // through its listener.
        view.findViewById<ImageCarousel>(R.id.carousel)?.carouselListener = carouselAdapter.value

        // The marketplace and news lists use the same adapter class and differ only in the tap
        // action passed in. Both scroll horizontally.
        view.findViewById<RecyclerView>(R.id.marketplace)?.apply {
            layoutManager = LinearLayoutManager(context, LinearLayoutManager.HORIZONTAL, false)
            adapter = MarketplaceAdapter(SetupMarketplaceItemAction(this@HomeTabMainFragment))
        }
        view.findViewById<RecyclerView>(R.id.news)?.apply {
            layoutManager = LinearLayoutManager(context, LinearLayoutManager.HORIZONTAL, false)
            adapter = MarketplaceAdapter(SetupNewsItemAction(this@HomeTabMainFragment))
        }
        // Topic tiles stack vertically with the default orientation.
        view.findViewById<RecyclerView>(R.id.topics)?.apply {
            layoutManager = LinearLayoutManager(context)
            adapter = TopicCardAdapter(TopicTileTapHandler(this@HomeTabMainFragment))
        }
        view.findViewById<NonScrollListView>(R.id.homepageMessages)?.adapter =
            HomepageMessagesAdapter(context, SetupHeaderUiMessageAction(this))

        // Each header and quick-search element gets its own action object that holds this
        // fragment. A missing view is skipped through the safe call.
        view.findViewById<ImageButton>(R.id.searchIcon)?.setOnClickAction(SetupHeaderUiSearchIconAction(this))
        view.findViewById<AnimatedImageButton>(R.id.mailIcon)?.setOnClickAction(SetupHeaderUiSearchAction(this))
        view.findViewById<View>(R.id.memberTier)?.setOnClickAction(SetupHeaderUiTierAction(this))
        view.findViewById<View>(R.id.memberDetails)?.setOnClickAction(SetupHeaderUiMembershipAction(this))
        view.findViewById<View>(R.id.memberAvatar)?.setOnClickAction(SetupHeaderUiPersonalDetailsAction(this))
        view.findViewById<View>(R.id.toolbarNonMember)?.setOnClickAction(SetupHeaderUiNonMemberAction(this))
        view.findViewById<CardView>(R.id.chooseClubLayout)?.setOnClickAction(QuickSearchClubSearchAction(this))
        view.findViewById<CardView>(R.id.chooseInstructorLayout)?.setOnClickAction(QuickSearchTrainerSearchAction(this))
        // Unlike the other actions, the retry action also receives the root view, which is the
        // argument reloadHomePage and showHomeContent take.
        view.findViewById<AnimatedButton>(R.id.initRetryButton)?.setOnClickAction(InitRetryAction(this, view))

        // The refresh spinner is cleared at once, not when the reload finishes. Progress is shown
        // instead through the loading bars passed to the activity's loads.
        view.findViewById<SwipeRefreshLayout>(R.id.pullToRefresh)?.setOnRefreshListener {
            view.findViewById<SwipeRefreshLayout>(R.id.pullToRefresh)?.isRefreshing = false
            reloadHomePage(view)
        }
        // No listener is added when scrollContent is not found.
        scrollContent?.viewTreeObserver?.addOnScrollChangedListener(PullToRefreshScrollListener(this))

        // Order matters here. The notification dialog is handed to the header view model first,
        // the streams are observed next, and only then does the reload start, so every result it
        // produces already has an observer.
        buildManageNotificationsDialog()
        observeViewModel()
        reloadHomePage(view)
    }

    private fun observeViewModel() {
        // Every observer uses the view lifecycle owner, so LiveData removes them when the view is
        // destroyed. A recreated view therefore registers fresh observers instead of adding to the
        // old ones.
        val owner = viewLifecycleOwner
        homeViewModel.carouselDataset.observe(owner, CarouselDataObserver(this, 0))
        // The carousel loader observes the in-flight request count mapped to VISIBLE or GONE, not
        // the raw count.
        loaderVisibility(homeViewModel.showLoader).observe(owner, CarouselDataObserver(this, 1))
        homeViewModel.carouselShowIndicator.observe(owner, CarouselIndicatorObserver(this, 0))
        homeViewModel.requestErrorEvent.observe(owner, CarouselIndicatorObserver(this, 1))
        homeViewModel.carouselVisibility.observe(owner, CarouselTopicsObserver(this, 0))
        homeViewModel.topicDataset.observe(owner, CarouselTopicsObserver(this, 1))
        homeViewModel.carouselItemClickEvent.observe(owner, MarketplaceObserver(this, 0))
        homeViewModel.marketplaceDataset.observe(owner, MarketplaceObserver(this, 1))
        homeViewModel.marketplaceSectionVisibility.observe(owner, SwitchingLiveDataObserver(8, this))
        // The news adapter is looked up from the current view on each emission, and the update is
        // dropped if the list or its adapter is missing.
        homeViewModel.newsDataset.observe(owner) { tiles ->
            (view?.findViewById<RecyclerView>(R.id.news)?.adapter as? MarketplaceAdapter)?.let { adapter ->
                adapter.tiles = tiles
                // Redraws the whole news list, since the tile list is replaced as a whole.
                adapter.notifyDataSetChanged()
            }
        }
        homeViewModel.newsSectionVisibility.observe(owner, QuickSearchObserver(this, 1))
        // A null type is ignored. Any other type goes through the same routing as a direct
        // marketplace tap.
        homeViewModel.marketPlaceItemClickEvent.observe(owner) { type -> type?.let { onMarketplaceAction(it) } }
        // Each emitted message opens the system share chooser as plain text. A null chooser title
        // leaves the system's default title.
        homeViewModel.triggeredReferAFriendMessage.observe(owner) { message ->
            startActivity(Intent.createChooser(Intent(Intent.ACTION_SEND).apply {
                type = "text/plain"
                putExtra(Intent.EXTRA_TEXT, message)
            }, null))
        }
        homeViewModel.latestClub.observe(owner, QuickSearchObserver(this, 0))
        homeViewModel.quickSearchClubPlaceholderVisibility.observe(owner, HomeTabVisibilityObserver(this, 1))
        homeViewModel.quickSearchClubViewVisibility.observe(owner) { visibility ->
            view?.findViewById<ClubView>(R.id.quickSearchClubView)?.visibility = visibility
        }
        homeViewModel.latestInstructor.observe(owner, ObserverDispatcher(this, 8))
        homeViewModel.quickSearchInstructorPlaceholderVisibility.observe(owner) { visibility ->
            view?.findViewById<TextView>(R.id.quickSearchInstructorPlaceholder)?.visibility = visibility
        }
        homeViewModel.quickSearchInstructorViewVisibility.observe(owner) { visibility ->
            view?.findViewById<InstructorView>(R.id.quickSearchInstructorView)?.visibility = visibility
        }
        // The header's loader follows the same count-to-visibility mapping as the carousel loader,
        // driven by the header view model's requests.
        loaderVisibility(profileHeaderViewModel.showLoader).observe(owner, HomeTabVisibilityObserver(this, 0))
    }

    /** A count of requests in flight as the loading bar's visibility: shown while any is running. */
    private fun loaderVisibility(requestCount: LiveData<Int>): LiveData<Int> =
        SharedUtils.map(requestCount) { count -> if (count > 0) View.VISIBLE else View.GONE }

    /**
     * The dialog the ENABLE_NOTIFICATION header message opens: allow (the permission request) or
     * open the app's notification settings.
     */
    private fun buildManageNotificationsDialog() {
        // Inflated without a parent because AlertDialog provides the window the view is placed in.
        val dialogView = layoutInflater.inflate(R.layout.dialog_manage_notifications, null)
        val dialog = AlertDialog.Builder(requireContext()).setView(dialogView).create()
        dialogView.findViewById<AnimatedButton>(R.id.allowNotificationsButton)
            ?.setOnClickListener(DispatchClickListener(2, this, dialog))
        dialogView.findViewById<AnimatedButton>(R.id.notificationSettingsButton)
            ?.setOnClickListener(ActionClickListener3(1, this, dialog))
        // A new dialog is built and handed over on every onViewCreated, so the header view model
        // holds the one belonging to the current view.
        profileHeaderViewModel.setManageNotificationsDialog(dialog)
    }

    /**
     * tabActive is set before the popup runnable is posted, so that runnable sees the tab as
     * active when it runs.
     */
    override fun onResume() {
        super.onResume()
        tabActive = true
        // Read again on each resume because the user can change notification permission in system
        // settings while the tab is away.
        profileHeaderViewModel.showNotificationsAreDisabled = areNotificationsDisabled()
        // Only when marketplace tiles are already loaded. The popup runs later on the main thread
        // through the shared handler.
        homeViewModel.marketplaceDataset.value?.let { tiles ->
            mainLooperHandler.post(MarketplacePopupRunnable(0, this, tiles))
        }
        // A java.util.Timer ticks on its own background thread, so each tick posts the advance to
        // the main looper rather than touching views. The first tick comes after 5000 ms, and one
        // follows every 5000 ms after that.
        carouselTimer = Timer().apply {
            scheduleAtFixedRate(CAROUSEL_PERIOD_MS, CAROUSEL_PERIOD_MS) {
                mainLooperHandler.post(CarouselAdvanceRunnable(this@HomeTabMainFragment, 0))
            }
        }
    }

    /**
     * tabActive is cleared and the timer is cancelled before super.onPause, so no new ticks are
     * scheduled once the tab is inactive.
     */
    override fun onPause() {
        tabActive = false
        carouselTimer?.cancel()
        carouselTimer = null
        super.onPause()
    }

    /**
     * Terms check, then the user, booking limits and country data; the content is shown once the
     * booking limits are in. A failed load shows the retry view. A guest (no session) has no user
     * or booking limits to load: the content shows at once.
     */
    fun reloadHomePage(view: View) {
        // Does nothing unless the fragment is hosted by a HomeActivity.
        val activity = activity as? HomeActivity ?: return
        // Everything inside waits for the terms check callback. Only the booking-summary request
        // below starts at once.
        activity.checkNewTermsAndConditions {
            // A missing bearer header counts as a guest session.
            if (WebServiceManager.getBearerHeader(activity) == null) {
                showHomeContent(view)
            } else {
                // The user and booking loads run side by side, and either one's failure callback
                // shows the retry layout. The booking-data success action receives the view so it
                // can reveal the content.
                activity.loadUserUpdate(loader, SetupHeaderUiRefreshAction(this)) { mainHandler(this, true) }
                activity.loadBookingData(loader, SetUpHomePageAction(this, view)) { mainHandler(this, true) }
            }
            // Country-dependent data is refreshed for guests and signed-in users alike.
            activity.refreshCountryDependantData(loader)
        }
        // Requested on every reload, without waiting for the terms check.
        homeViewModel.loadBookingSummary()
    }

    /**
     * The feed is visible again; an account whose deletion was requested gets the
     * deletion-cancelled dialog.
     */
    fun showHomeContent(view: View) {
        // The retry layout is hidden before the content is revealed, so both are never visible
        // from this path.
        mainHandler(this, false)
        view.findViewById<View>(R.id.homeContent)?.visibility = View.VISIBLE
        if (homeViewModel.isAccountDeletionStateRequested()) {
            (activity as? HomeActivity)?.showAccountDeletionCanceledDialog()
        }
    }

    fun refreshHeader() {
        // Reloads only the member tier part of the header.
        profileHeaderViewModel.loadTier()
    }

    /**
     * True when the user has turned off the app's notifications at the system level.
     */
    fun areNotificationsDisabled(): Boolean =
        !NotificationManagerCompat.from(requireContext()).areNotificationsEnabled()

    /** The refer-a-friend banner. */
    fun handleCarouselTypeOne() {
        homeViewModel.triggerReferAFriend()
    }

    fun onMarketplaceAction(type: HomeMarketPlaceTypeEnum) {
        // Does nothing when the fragment is detached from its activity.
        val activity = activity ?: return
        when (type) {
            HomeMarketPlaceTypeEnum.MARKET_PT -> startActivity(Intent(activity, PersonalTrainerActivity::class.java))
            HomeMarketPlaceTypeEnum.MARKET_VC_WEXER -> startActivity(Intent(activity, VODActivity::class.java))
            HomeMarketPlaceTypeEnum.MARKET_PT_NO_ACCOUNT,
            HomeMarketPlaceTypeEnum.MARKET_VC_NO_ACCOUNT -> NoAccountManager.redirectBackable(this, getString(R.string.app_name))
            HomeMarketPlaceTypeEnum.MARKET_VC_UPGRADE -> startFragment(HomeTabVodUpgradeFragment())
            HomeMarketPlaceTypeEnum.MARKET_VC_UNABLE -> VodDialog(activity, VodInfoDialogAction(this)).show()
            HomeMarketPlaceTypeEnum.MARKET_DP -> startFragment(HomeTabChooseClubFragment())
            // Opens the membership link only when it is set and not blank, through
            // AppUtils.startActivitySafely.
            HomeMarketPlaceTypeEnum.MARKET_JN -> homeViewModel.membershipLink.value
                ?.takeIf { it.isNotBlank() }
                ?.let { link -> AppUtils.startActivitySafely(activity, Intent(Intent.ACTION_VIEW, Uri.parse(link))) }
            HomeMarketPlaceTypeEnum.NEWS_SG -> HomeTabDialogRunnable(this, 1).run()
            HomeMarketPlaceTypeEnum.NEWS_CV -> CovidRegulationsDialog(activity, CovidRegulationsDialogAction(this)).show()
            HomeMarketPlaceTypeEnum.NEWS_QR -> QrRelocatedDialogRunnable(this, 0).run()
            HomeMarketPlaceTypeEnum.NEWS_LI -> HomeTabDialogRunnable(this, 0).run()
            HomeMarketPlaceTypeEnum.NEWS_PE -> PenaltyRulesRunnable(this, 0).run()
            // A missing PT name is passed to the dialog as an empty string.
            HomeMarketPlaceTypeEnum.NEWS_PT -> OnlinePtServiceDialog(activity, homeViewModel.ptName.value ?: "", PtInfoDialogAction(this)).show()
        }
    }

    /** The non-member header's link (its click event): opened in the browser. */
    override fun onMessageText(messageText: String) {
        // The message text is parsed as a URI exactly as given. Nothing happens when the fragment
        // is detached.
        activity?.let { AppUtils.startActivitySafely(it, Intent(Intent.ACTION_VIEW, Uri.parse(messageText))) }
    }

    /**
     * Header message taps: the penalty list, the membership screen, the notification dialog or a
     * news dialog; the dismiss actions store that the message was dismissed.
     */
    override fun onMessageType(messageType: HomepageMessageTypeEnum?) {
        // A null message type does nothing.
        when (messageType) {
            HomepageMessageTypeEnum.MEMBERSHIP_ISSUE -> HomeTabRunnable(this, 1).run()
            HomepageMessageTypeEnum.PENALTY_ACTIVE,
            HomepageMessageTypeEnum.PENALTY_STRIKES -> HomeTabRunnable(this, 0).run()
            HomepageMessageTypeEnum.ENABLE_NOTIFICATION -> PenaltyRulesRunnable(this, 1).run()
            HomepageMessageTypeEnum.QR_RELOCATION -> QrRelocatedDialogRunnable(this, 0).run()
            HomepageMessageTypeEnum.SINGAPORE_REOPENING -> HomeTabDialogRunnable(this, 1).run()
            // Each dismiss type stores true under its own preference key through
            // SharedUtils.saveValue.
            HomepageMessageTypeEnum.DISMISS_ENABLE_NOTIFICATION -> dismissMessage("has_dismissed_survey_message")
            HomepageMessageTypeEnum.DISMISS_QR_RELOCATION -> dismissMessage("has_dismissed_qr_relocated_message")
            HomepageMessageTypeEnum.DISMISS_SINGAPORE_REOPENING_MESSAGE -> dismissMessage("has_dismissed_singapore_reopening_message")
            null -> {}
        }
    }

    private fun dismissMessage(key: String) {
        // Skipped when the fragment has no context.
        context?.let { SharedUtils.saveValue(it, true, key) }
    }

    private fun openSearchResults(arguments: Bundle) {
        // Every search selection opens a new results screen. Each bundle carries exactly one of
        // the keys that HomeTabSearchResultFragment.applyArguments reads.
        startFragment(HomeTabSearchResultFragment().apply { this.arguments = arguments })
    }

    override fun onSubTopicSelected(subTopic: SubTopicModel) {
        openSearchResults(Bundle().apply { putSerializable("subTopic", subTopic) })
    }

    /** A club chosen in the search or on the quick-search card. */
    override fun onClubSelected(club: ClubModel) {
        openSearchResults(Bundle().apply { putSerializable("location", club) })
    }

    override fun onInstructorSelected(instructor: InstructorModel) {
        openSearchResults(Bundle().apply { putSerializable("instructor", instructor) })
    }

    /** Predictions arrive here only as details, through [onPlaceDetailsSelected]. */
    override fun onPlaceSelected(place: AutocompletePrediction) {
    }

    override fun onPlaceDetailsSelected(place: Place) {
        // Latitude and longitude stay null when the place has no coordinates.
        val googlePlace = GooglePlace(place.address, place.latLng?.latitude, place.latLng?.longitude)
        openSearchResults(Bundle().apply { putSerializable("place", googlePlace) })
    }

    /** "All clubs". */
    override fun onHeaderSelected() {
        openSearchResults(Bundle().apply { putBoolean("allClubs", true) })
    }

    /** "Use my location". */
    override fun onSearchDismissed() {
        openSearchResults(Bundle().apply { putBoolean("currentLocation", true) })
    }

    /**
     * Needs HomeActivity for its request queue; otherwise the toggle is dropped.
     */
    override fun onSubTopicFavoriteToggled(subTopic: SubTopicModel) {
        (activity as? HomeActivity)?.let { activity ->
            FavoriteManager.saveSubTopicFavorite(activity, activity.requestQueue, subTopic)
        }
    }

    /** The search or the quick-search card flipped the club's star. */
    override fun onClubFavoriteToggled(club: ClubModel) {
        (activity as? HomeActivity)?.let { activity ->
            ClubFavoriteManager.updateFavorite(activity, activity.requestQueue, club, club.favorite())
        }
    }

    companion object {
        /**
         * Delay before the first carousel tick and the period between ticks, in milliseconds.
         */
        private const val CAROUSEL_PERIOD_MS = 5000L

        /**
         * A single main-looper handler shared by all instances. Timer ticks and popups posted
         * through it run on the UI thread.
         */
        private val mainLooperHandler = Handler(Looper.getMainLooper())

        /** Shows (true) or hides (false) the retry view of a failed home load. */
        fun mainHandler(fragment: HomeTabMainFragment, showInitError: Boolean) {
            // Does nothing when the view is gone or the retry layout is not found.
            fragment.view?.findViewById<View>(R.id.initErrorLayout)?.visibility =
                if (showInitError) View.VISIBLE else View.GONE
        }

        /** The latest instructor of the quick search, or its placeholder action when there is none. */
        fun activityResultLauncher(fragment: HomeTabMainFragment, instructor: InstructorModel?) {
            // Called with the latest instructor or null. Both branches rebind the quick-search
            // card's tap action.
            val layout = fragment.view?.findViewById<CardView>(R.id.chooseInstructorLayout)
            if (instructor == null) {
                // With no instructor, the card falls back to the general trainer search and the
                // instructor view is left untouched.
                layout?.setOnClickAction(QuickSearchTrainerSearchAction(fragment))
                return
            }
            fragment.view?.findViewById<InstructorView>(R.id.quickSearchInstructorView)?.instructor = instructor
            // The card's tap is bound to this specific instructor, replacing any earlier action.
            layout?.setOnClickAction(QuickSearchInstructorAction(fragment, instructor))
        }
    }
}
