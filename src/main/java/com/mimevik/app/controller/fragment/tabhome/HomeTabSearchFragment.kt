/*
 * Runs a search screen that builds a list of stored sub-topics, clubs and instructors, sectioned
 * into favorites, recents, all and query matches. For location search types it also asks Google
 * Places for address predictions. The nested SearchType picks which sections and kinds appear,
 * with one set of rules for an empty query and another for a non-empty one. refreshResults
 * rebuilds everything from queryText; it runs on favorite toggles and on the download broadcasts
 * the receiver gets between onResume and onPause. Picks from SearchResultsAdapter are answered by
 * listener, which records them and passes them on to the target fragment.
 */
package com.mimevik.app.controller.fragment.tabhome

import androidx.fragment.app.Fragment
import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.EditText
import android.widget.ImageButton
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.ScrollView
import androidx.core.view.m2
import androidx.lifecycle.ViewModelProvider
import androidx.localbroadcastmanager.content.LocalBroadcastManager
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.mimevik.app.controller.activity.home.HomeActivityViewModel
import com.mimevik.app.controller.adapter.SearchResultsAdapter
import com.mimevik.app.controller.fragment.BackableNamedFragment
import com.mimevik.app.controller.fragment.auth.loginforgotpassword.LoaderObserver
import com.mimevik.app.controller.fragment.tabhome.main.HomeTabMainFragment
import com.mimevik.app.fitnessfirst.R
import com.mimevik.app.model.ClubModel
import com.mimevik.app.model.countryFromCode
import com.mimevik.app.model.InstructorModel
import com.mimevik.app.model.SubTopicModel
import com.mimevik.app.model.viewModel.SearchHeaderViewModel
import com.mimevik.app.ui.LoadingBar
import com.mimevik.app.ui.SpacingItemDecoration
import com.mimevik.app.util.Analytics
import com.mimevik.app.util.AppUtils
import com.mimevik.app.util.storage.constant.CountryDataStorage
import com.mimevik.app.util.storage.constant.UserStorage
import com.google.android.libraries.places.api.Places
import com.google.android.libraries.places.api.model.AutocompletePrediction
import com.google.android.libraries.places.api.model.AutocompleteSessionToken
import com.google.android.libraries.places.api.model.Place
import com.google.android.libraries.places.api.model.TypeFilter
import com.google.android.libraries.places.api.net.FetchPlaceRequest
import com.google.android.libraries.places.api.net.FindAutocompletePredictionsRequest
import com.google.android.libraries.places.api.net.PlacesClient
import search.RecentSearches
import com.mimevik.app.model.interfaces.HasStoredAt
import app.shared.SharedUtils
import extensions.ViewUtils

/**
 * The screen comes from newInstance, which stores the search type and close flag in arguments and
 * sets the parent as target fragment; onViewCreated reads both back before wiring the views.
 */
class HomeTabSearchFragment : BackableNamedFragment() {
    /**
     * Replaced in onViewCreated by the type found in arguments; DEFAULT stays only when that
     * argument is missing.
     */
    private var searchType: SearchType = SearchType.DEFAULT
    /**
     * Query that refreshResults uses both for the local sections and for the Places request; it
     * starts empty, matching the buildResults("") call in onViewCreated.
     */
    var queryText: String = ""
    /**
     * Created in onViewCreated only for location search types; while null, onPlaceSelected returns
     * at once and refreshResults sends no autocomplete request.
     */
    private var placesClient: PlacesClient? = null

    /**
     * Kotlin runs property initializers in declaration order and listener is declared further
     * down, so the adapter starts with the no-op EmptySearchActions; the init block swaps in
     * listener once it exists.
     */
    val resultsAdapter = SearchResultsAdapter(EmptySearchActions)

    override val analyticsName: Analytics.Screen = Analytics.Screen.SEARCH

    /**
     * Registered for the clubs, topics and instructors download actions in onResume; any of them
     * triggers a full rebuild so newly stored data shows up in the list.
     */
    private val receiver = object : BroadcastReceiver() {
        override fun onReceive(context: Context, intent: Intent) {
            refreshResults(this@HomeTabSearchFragment)
        }
    }

    /**
     * Main-thread handler; onStop drops every callback and message queued with AUTOCOMPLETE_TOKEN
     * as its token.
     */
    val handler = Handler(Looper.getMainLooper())

    /**
     * Adapter callbacks: picks are saved to RecentSearches where a model is involved, the keyboard
     * is hidden, an event name and a bundle holding the picked name under "value" go to m2.h0, and
     * then the call goes to searchListener.
     */
    private val listener = object : SearchResultsAdapter.SearchActions {
        override fun onClubFavoriteToggled(model: ClubModel) {
            // The flag is flipped before searchListener and refreshResults run, so both see the
            // new state and the favorites section gains or loses the club on the rebuild.
            model.setFavorite(!model.favorite())

            searchListener?.onClubFavoriteToggled(model)

            refreshResults(this@HomeTabSearchFragment)
        }

        override fun onClubSelected(model: ClubModel) {
            activity?.let { context ->
                RecentSearches.save(context, model)
                SharedUtils.hideKeyboard(context)
            }
            activity?.let {
                val bundle = Bundle()
                bundle.putString("value", model.name())
                m2.h0(it, "app_event_search_select_club", bundle)
            }
            searchListener?.onClubSelected(model)

            // Only a club pick can close the screen; newInstance stores false for this flag.
            if (closeOnSelect) activity?.onBackPressedDispatcher?.onBackPressed()
        }

        override fun onInstructorSelected(model: InstructorModel) {
            activity?.let { context ->
                RecentSearches.save(context, model)
                SharedUtils.hideKeyboard(context)
            }
            activity?.let {
                val bundle = Bundle()
                bundle.putString("value", model.name())
                m2.h0(it, "app_event_search_select_instructor", bundle)
            }
            searchListener?.onInstructorSelected(model)
        }

        override fun onHeaderSelected() {
            activity?.let { SharedUtils.hideKeyboard(it) }
            activity?.let { m2.h0(it, "app_event_search_select_any_location", Bundle()) }
            searchListener?.onHeaderSelected()
        }

        override fun onSubTopicSelected(model: SubTopicModel) {
            activity?.let { context ->
                RecentSearches.save(context, model)
                SharedUtils.hideKeyboard(context)
            }
            activity?.let {
                val bundle = Bundle()
                bundle.putString("value", model.name())
                m2.h0(it, "app_event_search_select_subtopic", bundle)
            }
            searchListener?.onSubTopicSelected(model)
        }

        override fun onSubTopicFavoriteToggled(model: SubTopicModel) {
            // Same order as for clubs: flip first, pass it on, then rebuild so the favorite
            // sub-topics section matches.
            model.setFavorite(!model.favorite())

            searchListener?.onSubTopicFavoriteToggled(model)

            refreshResults(this@HomeTabSearchFragment)
        }

        override fun onPlaceSelected(prediction: AutocompletePrediction) {
            // Without a client (non-location search types) a prediction cannot be resolved, so the
            // tap does nothing.
            val placesClient = placesClient ?: return
            // The bar is shown here but not hidden in this method; the success path ends in
            // onPlaceDetailsSelected.
            val loadingBar = view?.findViewById<LoadingBar>(R.id.loading)
            loadingBar?.show()
            // A prediction carries only an id and text, so these four fields are fetched to give
            // searchListener a Place with name, coordinates and address.
            val fields = listOf(
                Place.Field.ID,
                Place.Field.NAME,
                Place.Field.LAT_LNG,
                Place.Field.ADDRESS
            )
            val request = FetchPlaceRequest.builder(prediction.placeId, fields)
                .build()
            placesClient.fetchPlace(request)
                .addOnSuccessListener(PlaceFetchSuccessListener(this@HomeTabSearchFragment) {
                    onPlaceDetailsSelected(it)
                })
                .addOnFailureListener(SearchFailureListener(this@HomeTabSearchFragment))
        }

        override fun onPlaceDetailsSelected(place: Place) {
            activity?.let { SharedUtils.hideKeyboard(it) }
            activity?.let {
                val bundle = Bundle()
                // Place.address may be null; Bundle.putString accepts a null value.
                bundle.putString("value", place.address)
                m2.h0(it, "app_event_search_select_address", bundle)
            }
            searchListener?.onPlaceDetailsSelected(place)
        }

        override fun onSearchDismissed() {
            activity?.let { SharedUtils.hideKeyboard(it) }
            activity?.let { m2.h0(it, "app_event_search_select_current_location", Bundle()) }
            searchListener?.onSearchDismissed()
        }
    }

    /**
     * Read again on each access: it is the target fragment cast to SearchActions, or null when
     * there is no target or it does not implement the interface, in which case every forward is
     * skipped.
     */
    private val searchListener: SearchResultsAdapter.SearchActions?
        get() {
            return targetFragment as? SearchResultsAdapter.SearchActions
        }

    /**
     * Read from arguments in onViewCreated; only onClubSelected checks it.
     */
    private var closeOnSelect: Boolean = false

    init {
        resultsAdapter.actions = listener
        // No items have been submitted yet, so this notify has nothing to redraw.
        resultsAdapter.notifyDataSetChanged()
    }

    /**
     * The Places logo follows the theme and shows only for location types. The two shortcut rows
     * show only while the query is empty. Example: REFINE_BY_LOCATION with "" shows the logo and
     * both rows; REFINE_BY_CLASS hides all three for any query.
     */
    private fun updateVisibility(queryText: String) {
        context?.let {
            val googleDrawable =
                if (AppUtils.isDarkMode(it)) com.google.android.libraries.places.R.drawable.places_powered_by_google_dark
                else com.google.android.libraries.places.R.drawable.places_powered_by_google_light

            val googleLogo = view?.findViewById<ImageView>(R.id.googleLogo)
            googleLogo?.setImageResource(googleDrawable)
        }

        val googleLogo = view?.findViewById<ImageView>(R.id.googleLogo)
        googleLogo?.visibility = if (searchType.location) {
            View.VISIBLE
        } else {
            View.GONE
        }

        val useMyLocationContainer = view?.findViewById<LinearLayout>(R.id.useMyLocationContainer)
        useMyLocationContainer?.visibility = if (queryText.isEmpty() && searchType.location) {
            View.VISIBLE
        } else {
            View.GONE
        }

        val useAllClubsContainer = view?.findViewById<LinearLayout>(R.id.useAllClubsContainer)
        useAllClubsContainer?.visibility = if (queryText.isEmpty() && searchType.allClubCta) {
            View.VISIBLE
        } else {
            View.GONE
        }
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        // The view model comes from the activity, so configChanged is shared with the activity;
        // observing with viewLifecycleOwner stops the observation when this view is destroyed.
        val model = ViewModelProvider(requireActivity())[HomeActivityViewModel::class.java]
        model.configChanged.observe(viewLifecycleOwner, LoaderObserver(11, this))
        return inflater.inflate(R.layout.fragment_home_tab_search, container, false)
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }

    /**
     * Mirrors onResume so the receiver is only live while the screen is resumed; a failure to
     * unregister is printed and ignored so super.onPause still runs.
     */
    override fun onPause() {
        try {
            context?.let {
                LocalBroadcastManager.getInstance(it).unregisterReceiver(receiver)
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
        super.onPause()
    }

    override fun onResume() {
        try {
            context?.let {
                // The same receiver is registered three times, once per action; each broadcast
                // leads to one refreshResults call.
                LocalBroadcastManager.getInstance(it).registerReceiver(
                    receiver,
                    IntentFilter("ParentActivity.clubsDownloaded")
                )
                LocalBroadcastManager.getInstance(it).registerReceiver(
                    receiver,
                    IntentFilter("ParentActivity.topicsDownloaded")
                )
                LocalBroadcastManager.getInstance(it).registerReceiver(
                    receiver,
                    IntentFilter("ParentActivity.instructorsDownloaded")
                )
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
        super.onResume()
    }

    override fun onStop() {
        super.onStop()
        // Callbacks queued with AUTOCOMPLETE_TOKEN are dropped once the screen is stopped.
        handler.removeCallbacksAndMessages(AUTOCOMPLETE_TOKEN)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // A missing or unreadable type requests back navigation, but setup below still runs with
        // the DEFAULT type.
        val type = arguments?.let { AppUtils.getSerializableCompat(it, PARAM_SEARCH_TYPE, SearchType::class.java) }
        if (type != null) {
            searchType = type
        } else {
            activity?.onBackPressedDispatcher?.onBackPressed()
        }
        val args = arguments
        if (args != null) {
            closeOnSelect = args.getBoolean(PARAM_CLOSE_ON_SELECT)
        } else {
            activity?.onBackPressedDispatcher?.onBackPressed()
        }
        // The query is empty at this point, so the shortcut rows follow only the type flags.
        updateVisibility("")

        val backButton = view.findViewById<ImageButton>(R.id.backButton)
        backButton?.setOnClickListener { activity?.onBackPressedDispatcher?.onBackPressed() }

        val searchBar = view.findViewById<EditText>(R.id.searchBar)
        // Each SearchType carries its own hint string through its TextDetails.
        searchBar?.hint = getString(searchType.ids.hint)
        searchBar?.addTextChangedListener(
            SearchTextWatcher(this)
        )

        val useMyLocationContainer = view.findViewById<LinearLayout>(R.id.useMyLocationContainer)
        useMyLocationContainer?.let {
            ViewUtils.setOnClickAction(it) {
                listener.onSearchDismissed()
            }
        }

        val useAllClubsContainer = view.findViewById<LinearLayout>(R.id.useAllClubsContainer)
        useAllClubsContainer?.let {
            ViewUtils.setOnClickAction(it) {
                listener.onHeaderSelected()
            }
        }

        val locationListLayout = view.findViewById<LinearLayout>(R.id.locationListLayout)
        locationListLayout?.let { AppUtils.setVisible(it, true) }

        // Places is used only by location types, so other types never create a client.
        if (searchType.location) {
            activity?.let {
                placesClient = Places.createClient(it)
            }
        }

        val searchResults = view.findViewById<RecyclerView>(R.id.searchResults)
        searchResults?.let {
            AppUtils.disableOverscroll(it)
        }

        context?.let { context ->
            val searchResults = view.findViewById<RecyclerView>(R.id.searchResults)
            // Both spacing values are 8dp converted to pixels for this device's density.
            val itemDecoration = SpacingItemDecoration(AppUtils.dpToPx(context, 8))
            itemDecoration.verticalSpacing = AppUtils.dpToPx(context, 8)
            searchResults?.addItemDecoration(itemDecoration, -1)

            val searchResultsLayoutManager = view.findViewById<RecyclerView>(R.id.searchResults)
            searchResultsLayoutManager?.layoutManager = LinearLayoutManager(activity, RecyclerView.VERTICAL, false)

            val searchResultsAdapter = view.findViewById<RecyclerView>(R.id.searchResults)
            searchResultsAdapter?.adapter = resultsAdapter
        }

        // The first fill uses the empty-query layout of the current type; later fills come from
        // refreshResults.
        val results = buildResults("")
        resultsAdapter.submitItems(results)
    }

    /**
     * Builds the list in the order favorites, recents, all, matches, each section led by a header
     * only when it has items. It also sets the visibility of the disclaimer, no-result and results
     * views. Example: DEFAULT with "" uses DEFAULT_EMPTY (favorites, recents, all clubs, no
     * matches); with "gym" it uses DEFAULT_NOT_EMPTY, which has only matches for all three kinds.
     */
    private fun buildResults(queryText: String): ArrayList<Any> {
        val items = arrayListOf<Any>()

        // An empty query and a non-empty one pick different SearchDetails; a whitespace-only query
        // counts as non-empty here.
        val details =
            if (queryText.isEmpty()) searchType.empty
            else searchType.notEmpty

        // Sub-topics are gathered from every topic, filtered to favorites and sorted with
        // SubTopicNameComparator. Favorite clubs follow in stored order. A null favorites
        // section, or no activity, leaves this group empty.
        val favorites = arrayListOf<Any>().apply {
            with(details.favorites) {
                activity?.let {
                    if (this?.topics == true) {
                        val subTopics = ArrayList<SubTopicModel>()
                        CountryDataStorage.topicsOrEmptyList(it).forEach { topic ->
                            subTopics += topic.subTopics.orEmpty()
                        }
                        addAll(subTopics.filter { topic -> topic.favorite() }
                            .sortedWith(SubTopicNameComparator()))
                    }
                    if (this?.clubs == true) {
                        val clubs = CountryDataStorage.clubsOrEmptyList(it)
                        addAll(clubs.filter { club -> club.favorite() })
                    }
                }
            }
        }.apply {
            // The header goes to index 0 only after the items are gathered, so an empty group adds
            // no header.
            if (isNotEmpty()) {
                add(
                    0, SearchHeaderViewModel(getString(searchType.ids.favorite))
                )
            }
        }

        items.addAll(favorites)

        // Recent topics, clubs and instructors are merged into one list and sorted together with
        // StoredAtDescComparator; with one entry or none the sort is skipped. A null getter result
        // adds nothing.
        val recents = arrayListOf<HasStoredAt>().apply {
            with(details.recent) {
                activity?.let {
                    if (this?.topics == true) {
                        RecentSearches.getRecentTopics(it)?.let { data -> addAll(data) }
                    }
                    if (this?.clubs == true) {
                        RecentSearches.getRecentClubs(it)?.let { data -> addAll(data) }
                    }
                    if (this?.instructors == true) {
                        RecentSearches.getRecentInstructors(it)?.let { data -> addAll(data) }
                    }
                    if (size > 1) sortWith(StoredAtDescComparator())
                }
            }
        }.let { list ->
            ArrayList<Any>(list).apply {
                if (list.isNotEmpty()) {
                    add(
                        0, SearchHeaderViewModel(getString(searchType.ids.recent))
                    )
                }
            }
        }
        items.addAll(recents)

        val disclaimerLayout = view?.findViewById<LinearLayout>(R.id.disclaimer)
        disclaimerLayout?.let {
            // Shown only for an empty query with no favorites and no recents, and only for types
            // whose disclaimer flag is set. Headers are added only to non-empty groups, so these
            // emptiness checks match the item counts.
            it.visibility =
                if (queryText.isNotEmpty() || recents.isNotEmpty() || favorites.isNotEmpty()) {
                    View.GONE
                } else if (searchType.disclaimer) {
                    View.VISIBLE
                } else {
                    View.GONE
                }
        }

        // The disclaimer decides which "all" section is listed below it.
        val allDisclaimerVisible = view?.findViewById<LinearLayout>(R.id.disclaimer)?.visibility == View.VISIBLE
        // Example: only DEFAULT has the disclaimer flag, and its allDisclaimer and all entries
        // both list clubs. Every other type ends up with details.all.
        val allDetails = if (allDisclaimerVisible) details.allDisclaimer else details.all

        val all = arrayListOf<Any>().apply {
            with(allDetails) {
                context?.let {
                    if (this?.topics == true) {
                        val subTopics = ArrayList<SubTopicModel>()
                        CountryDataStorage.topicsOrEmptyList(it).forEach { topic ->
                            subTopics += topic.subTopics.orEmpty()
                        }
                        // Unlike the favorites group, every sub-topic of every topic is listed,
                        // sorted by SubTopicNameComparator; clubs and instructors keep their
                        // stored order.
                        addAll(subTopics.sortedWith(SubTopicNameComparator()))
                    }
                    if (this?.clubs == true) {
                        val clubs = CountryDataStorage.clubsOrEmptyList(it)
                        addAll(clubs)
                    }
                    if (this?.instructors == true) {
                        val instructors = CountryDataStorage.instructorsOrEmptyList(it)
                        addAll(instructors)
                    }
                }
            }
        }.apply {
            if (isNotEmpty()) {
                add(
                    0, SearchHeaderViewModel(getString(searchType.ids.all))
                )
            }
        }
        items.addAll(all)

        // Each kind is matched separately and gets its own header (classes, clubs, trainers).
        // Clubs keep their stored order, while sub-topics and instructors are sorted.
        val matches = arrayListOf<Any>().apply {
            with(details.match) {
                activity?.let {
                    if (this?.topics == true) {
                        val subTopics = ArrayList<SubTopicModel>()
                        CountryDataStorage.topicsOrEmptyList(it).forEach { topic ->
                            subTopics += topic.subTopics.orEmpty()
                        }
                        val title = getString(R.string.classes)
                        addAll(filterItemsByQuery(queryText, title, subTopics, true))
                    }
                    if (this?.clubs == true) {
                        val clubs = CountryDataStorage.clubsOrEmptyList(it)
                        val title = getString(R.string.clubs)
                        addAll(filterItemsByQuery(queryText, title, clubs, false))
                    }
                    if (this?.instructors == true) {
                        val instructors = CountryDataStorage.instructorsOrEmptyList(it)
                        val title = getString(R.string.trainers)
                        addAll(filterItemsByQuery(queryText, title, instructors, true))
                    }
                }
            }
        }
        items.addAll(matches)

        // For location types the Places answer may still add results, so there the no-result
        // layout is only hidden here, once local results are found.
        if (!searchType.location || items.isNotEmpty()) {
            val noResultView = view?.findViewById<ScrollView>(R.id.noResultLayout)
            noResultView?.visibility = if (items.isEmpty()) View.VISIBLE else View.GONE
        }

        val searchResults = view?.findViewById<RecyclerView>(R.id.searchResults)
        // The list is hidden when no section has items, so the no-result or disclaimer views have
        // the space.
        searchResults?.let { it.visibility = if (items.isEmpty()) View.GONE else View.VISIBLE }

        return items
    }

    private object EmptySearchActions : SearchResultsAdapter.SearchActions {
        override fun onClubFavoriteToggled(model: ClubModel) {}
        override fun onClubSelected(model: ClubModel) {}
        override fun onInstructorSelected(model: InstructorModel) {}
        override fun onHeaderSelected() {}
        override fun onSubTopicSelected(model: SubTopicModel) {}
        override fun onSubTopicFavoriteToggled(model: SubTopicModel) {}
        override fun onPlaceSelected(prediction: AutocompletePrediction) {}
        override fun onPlaceDetailsSelected(place: Place) {}
        override fun onSearchDismissed() {}
    }

    companion object {
        private const val PARAM_SEARCH_TYPE = "searchType"
        private const val PARAM_CLOSE_ON_SELECT = "false"
        /**
         * Token used by onStop to drop matching handler callbacks and messages.
         */
        private const val AUTOCOMPLETE_TOKEN = "autocomplete_token"
        private const val ZERO = 0

        /**
         * The parent becomes the target fragment with request code 1, and searchListener casts it
         * to SearchActions, so the parent gets the picks only if it implements that interface. The
         * close-on-select flag is always stored as false.
         */
        fun newInstance(
            searchType: SearchType,
            parent: Fragment
        ): HomeTabSearchFragment {
            val fragment = HomeTabSearchFragment()

            val args = Bundle()
            args.putSerializable(PARAM_SEARCH_TYPE, searchType)
            args.putBoolean(PARAM_CLOSE_ON_SELECT, false)
            fragment.arguments = args

            fragment.setTargetFragment(parent, 1)

            return fragment
        }

        /**
         * Rebuilds the local sections from the fragment's queryText and submits them. For a
         * non-blank query on a location type with a client, it also starts an address autocomplete
         * request whose answer goes to SearchResultsListener. It then updates the shortcut rows
         * and passes the query to m2.h0. Example: "  " is non-empty, so buildResults uses the
         * notEmpty details, but it is blank, so no Places request is sent.
         */
        fun refreshResults(fragmentBase: HomeTabSearchFragment) {
            fragmentBase.apply {
                val results = buildResults(queryText)
                resultsAdapter.submitItems(results)

                if (queryText.isNotBlank() && searchType.location) {
                    placesClient?.let { placesClient ->
                        val sessionToken = AutocompleteSessionToken.newInstance()
                        val builder = FindAutocompletePredictionsRequest.builder()
                        // The stored country code is turned into a country; when that yields no
                        // code, the request has no country restriction.
                        val location = UserStorage.loadCountryCode(context)
                        context?.countryFromCode(location)?.code?.let {
                            builder.setCountry(it)
                        }
                        // Only address predictions are requested, matching the address hint of the
                        // location types.
                        builder.setTypeFilter(TypeFilter.ADDRESS)
                        builder.setSessionToken(sessionToken)
                        builder.setQuery(queryText)

                        val request = builder.build()

                        val loadingBar =
                            view?.findViewById<LoadingBar>(R.id.loading)
                        // Shown before the request starts; the listeners passed below handle the
                        // answer.
                        loadingBar?.show()
                        placesClient.findAutocompletePredictions(request)
                            .addOnSuccessListener(SearchResultsListener(fragmentBase))
                            .addOnFailureListener(SearchFailureListener(fragmentBase))
                    }
                }
            }

            fragmentBase.updateVisibility(fragmentBase.queryText)

            fragmentBase.activity?.let {
                val bundle = Bundle()
                bundle.putString("value", fragmentBase.queryText)
                m2.h0(it, "app_event_search_filter_by_text", bundle)
            }
        }

        /**
         * Returns a header named by title followed by the matching items, or an empty list when
         * nothing matches, so callers can add the result as is.
         */
        private fun filterItemsByQuery(
            filterValue: String,
            title: String,
            list: List<CountryDataStorage.SearchableItem>,
            sorted: Boolean
        ): ArrayList<Any> {
            val items = arrayListOf<Any>()

            // An item matches when its name contains any word of the query.
            val filteredList = list
                .filter { item ->
                    var matchesAny = false

                    // Example: "yoga north" splits into "yoga" and "north"; the name "North Park"
                    // matches because contains ignores case. An item whose name() is null never
                    // matches.
                    filterValue.trim().split(" ").forEach { value ->
                        val itemMatches = item.name()?.contains(value, true)
                        if (itemMatches == true) matchesAny = true
                    }

                    matchesAny
                }

            items.addAll(
                if (sorted) filteredList.sortedWith(CountryNameComparator())
                else filteredList
            )

            return ArrayList<Any>(items).apply {
                if (items.isNotEmpty()) {
                    add(
                        0, SearchHeaderViewModel(title)
                    )
                }
            }
        }

        /**
         * Flags for which kinds of data a section includes; all are false unless set.
         */
        data class SearchSubDetails(
            val topics: Boolean = false,
            val clubs: Boolean = false,
            val instructors: Boolean = false
        )

        /**
         * Per-section settings for one query state. A null section is skipped because the
         * this?.topics == true style checks fail. Example: REFINE_BY_INSTRUCTOR_EMPTY has no
         * favorites, so trainers show only recent and all entries.
         */
        enum class SearchDetails(
            val favorites: SearchSubDetails?,
            val recent: SearchSubDetails?,
            val allDisclaimer: SearchSubDetails?,
            val all: SearchSubDetails?,
            val match: SearchSubDetails?
        ) {
            DEFAULT_EMPTY(
                SearchSubDetails(true, true, true),
                SearchSubDetails(true, true, true),
                SearchSubDetails(clubs = true),
                SearchSubDetails(clubs = true),
                null
            ),
            DEFAULT_NOT_EMPTY(null, null, null, null, SearchSubDetails(true, true, true)),
            REFINE_BY_CLASS_EMPTY(
                SearchSubDetails(true),
                SearchSubDetails(true),
                null,
                SearchSubDetails(true),
                null
            ),
            REFINE_BY_CLASS_NOT_EMPTY(null, null, null, null, SearchSubDetails(true)),
            REFINE_BY_LOCATION_EMPTY(
                SearchSubDetails(clubs = true),
                SearchSubDetails(clubs = true),
                null,
                SearchSubDetails(clubs = true),
                null
            ),
            REFINE_BY_LOCATION_NOT_EMPTY(null, null, null, null, SearchSubDetails(clubs = true)),
            REFINE_BY_INSTRUCTOR_EMPTY(
                null,
                SearchSubDetails(instructors = true),
                null,
                SearchSubDetails(instructors = true),
                null
            ),
            REFINE_BY_INSTRUCTOR_NOT_EMPTY(
                null,
                null,
                null,
                null,
                SearchSubDetails(instructors = true)
            )
        }

        /**
         * String resource ids for the search bar hint and for the recent, favorite and all section
         * headers.
         */
        enum class TextDetails(
            val hint: Int,
            val recent: Int,
            val favorite: Int,
            val all: Int
        ) {
            DEFAULT(
                R.string.type_class_or_club,
                R.string.recent_searches,
                R.string.favorites,
                R.string.all_clubs
            ),
            REFINE_BY_CLASS(
                R.string.type_class,
                R.string.recent_class_search,
                R.string.favorite_classes,
                R.string.all_classes
            ),
            REFINE_BY_LOCATION(
                R.string.type_address,
                R.string.recent_club_search,
                R.string.favorite_clubs,
                R.string.all_clubs
            ),
            REFINE_BY_TRAINER(
                R.string.type_trainer,
                R.string.recent_trainer_search,
                R.string.favorite_trainers,
                R.string.all_trainers
            ),
        }

        /**
         * location turns on the Places client, logo and "use my location" row; allClubCta turns on
         * the all-clubs row; disclaimer allows the empty-state disclaimer. empty and notEmpty pick
         * the sections for each query state, and ids picks the texts.
         */
        enum class SearchType(
            val location: Boolean,
            val allClubCta: Boolean,
            val disclaimer: Boolean,
            val empty: SearchDetails,
            val notEmpty: SearchDetails,
            val ids: TextDetails
        ) {
            /**
             * The only type with the disclaimer; it mixes classes, clubs and trainers and also
             * searches addresses.
             */
            DEFAULT(
                true,
                true,
                true,
                SearchDetails.DEFAULT_EMPTY,
                SearchDetails.DEFAULT_NOT_EMPTY,
                TextDetails.DEFAULT
            ),
            REFINE_BY_CLASS(
                false,
                false,
                false,
                SearchDetails.REFINE_BY_CLASS_EMPTY,
                SearchDetails.REFINE_BY_CLASS_NOT_EMPTY,
                TextDetails.REFINE_BY_CLASS
            ),
            /**
             * Searches addresses through Places alongside local clubs, without the disclaimer.
             */
            REFINE_BY_LOCATION(
                true,
                true,
                false,
                SearchDetails.REFINE_BY_LOCATION_EMPTY,
                SearchDetails.REFINE_BY_LOCATION_NOT_EMPTY,
                TextDetails.REFINE_BY_LOCATION
            ),
            REFINE_BY_TRAINER(
                false,
                false,
                false,
                SearchDetails.REFINE_BY_INSTRUCTOR_EMPTY,
                SearchDetails.REFINE_BY_INSTRUCTOR_NOT_EMPTY,
                TextDetails.REFINE_BY_TRAINER
            ),
        }
    }
}
