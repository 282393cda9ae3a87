/*
 * Runs the class search results screen on top of TabLayoutFragment. onCreate creates the view
 * model and turns the opening arguments into filters, but only when there is no saved state.
 * onViewCreated binds each filter stream to the refine bars and attaches their taps. The class and
 * trainer bars open HomeTabSearchFragment with this fragment as the callback target, and its
 * choices come back through the SearchActions methods, which update the view model and then pop
 * back. The time bar uses a date dialog followed by a time dialog, and each results page is a
 * HomeTabSearchResultPagerFragment told only its index.
 */
package com.mimevik.app.controller.fragment.tabhome.searchresults

import android.app.DatePickerDialog
import android.app.TimePickerDialog
import android.graphics.drawable.Drawable
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageButton
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.fragment.app.Fragment
import androidx.lifecycle.ViewModelProvider
import com.google.android.libraries.places.api.model.AutocompletePrediction
import com.google.android.libraries.places.api.model.Place
import com.mimevik.app.controller.activity.home.HomeActivity
import com.mimevik.app.controller.adapter.SearchResultsAdapter
import com.mimevik.app.controller.dialog.MultiClickListener
import com.mimevik.app.controller.dialog.SearchResultsAdvancedFiltersDialog
import com.mimevik.app.controller.fragment.auth.loginemail.OnClickDispatcher
import com.mimevik.app.controller.fragment.other.tablayout.TabLayoutFragment
import com.mimevik.app.controller.fragment.tabhome.HomeTabSearchFragment
import com.mimevik.app.fitnessfirst.R
import com.mimevik.app.manager.ClubFavoriteManager
import com.mimevik.app.manager.FavoriteManager
import com.mimevik.app.model.ClubModel
import com.mimevik.app.model.GooglePlace
import com.mimevik.app.model.InstructorModel
import com.mimevik.app.model.SubTopicModel
import com.mimevik.app.model.TopicModel
import com.mimevik.app.util.Analytics
import com.mimevik.app.util.LokaliseAwareViewModelFactory
import com.mimevik.app.util.volley.VolleySingleton
import java.util.Calendar

/**
 * Class search results: refine bars (class, location, instructor, time), advanced filters and one
 * results tab per topic group. Opened prefilled from the arguments "subTopic", "topic",
 * "location" (a club), "instructor", "place" (a GooglePlace), "allClubs" and "currentLocation".
 * It is the target of the refine searches it opens.
 */
class HomeTabSearchResultFragment : TabLayoutFragment<HomeTabSearchResultViewModel>(), SearchResultsAdapter.SearchActions {

    /**
     * Renamed on the JVM so the property's generated getter does not clash with the getViewModel()
     * override below.
     */
    @get:JvmName("viewModelField")
    var viewModel: HomeTabSearchResultViewModel? = null

    override val analyticsName = Analytics.Screen.SEARCH_RESULTS

    /**
     * The tab layout base reads the view model through this method. It returns null until onCreate
     * has run.
     */
    override fun getViewModel(): HomeTabSearchResultViewModel? = viewModel

    /**
     * Each page receives only its position under INDEX, a new bundle per page.
     */
    override fun createPageFragment(position: Int): Fragment =
        HomeTabSearchResultPagerFragment().apply {
            arguments = Bundle().apply { putInt(HomeTabSearchResultPagerFragment.INDEX, position) }
        }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        val application = requireActivity().application
        val factory = LokaliseAwareViewModelFactory(application, VolleySingleton.getInstance(application).requestQueue, resources)
        // Scoped to this fragment, so the same view model is returned while the fragment lives,
        // and filter state is kept across view recreation.
        viewModel = ViewModelProvider(this, factory)[HomeTabSearchResultViewModel::class.java]
        // Arguments are applied only when there is no saved state, so a recreated screen does not
        // run the opening selections again.
        if (savedInstanceState == null) applyArguments()
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? =
        inflater.inflate(R.layout.fragment_home_tab_search_result, container, false)

    /** The selections the screen was opened with become its first filters, once: not when it comes back from a refine screen. */
    private fun applyArguments() {
        // Nothing is applied without a view model or without arguments.
        val model = viewModel ?: return
        val args = arguments ?: return
        (args.getSerializable("topic") as? TopicModel)?.let { model.onSelectTopic(it) }
        (args.getSerializable("subTopic") as? SubTopicModel)?.let { model.onSelectSubTopic(it) }
        (args.getSerializable("location") as? ClubModel)?.let { model.onSelectClub(it) }
        (args.getSerializable("instructor") as? InstructorModel)?.let { model.onSelectInstructor(it) }
        (args.getSerializable("place") as? GooglePlace)?.let { model.onSelectGooglePlace(it) }
        // Missing booleans read as false. Selections are applied in a fixed order: topic,
        // subtopic, club, instructor, place, then all clubs and current location.
        if (args.getBoolean("allClubs")) model.onSelectAllClubs()
        if (args.getBoolean("currentLocation")) model.onSelectCurrentLocation()
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Streams are bound before the taps are attached, and both rely on the view existing.
        observeViewModel()
        observeFilters()

        view.findViewById<LinearLayout>(R.id.classRefine)?.setOnClickListener {
            openRefineSearch(HomeTabSearchFragment.Companion.SearchType.REFINE_BY_CLASS)
        }
        view.findViewById<LinearLayout>(R.id.locationRefine)?.setOnClickListener(MultiClickListener(4, this))
        view.findViewById<LinearLayout>(R.id.instructorRefine)?.setOnClickListener {
            openRefineSearch(HomeTabSearchFragment.Companion.SearchType.REFINE_BY_TRAINER)
        }
        view.findViewById<LinearLayout>(R.id.timeRefine)?.setOnClickListener { pickTime() }
        view.findViewById<ImageButton>(R.id.clearTopicButton)?.setOnClickListener { viewModel?.onClearTopic() }
        view.findViewById<ImageButton>(R.id.clearLocationButton)?.setOnClickListener { viewModel?.onClearLocation() }
        view.findViewById<ImageButton>(R.id.clearInstructorButton)?.setOnClickListener { viewModel?.onClearInstructor() }
        view.findViewById<ImageButton>(R.id.clearTimeButton)?.setOnClickListener(OnClickDispatcher(this, 3))
        // A new advanced-filters dialog is built on each tap. Its trailing lambda reports the
        // screen to analytics again.
        view.findViewById<View>(R.id.filterButton)?.setOnClickListener {
            activity?.let { SearchResultsAdvancedFiltersDialog(it, this) { trackScreen() }.show() }
        }
    }

    private fun observeFilters() {
        // Does nothing before the view model exists. Every binding below uses viewLifecycleOwner,
        // so it ends with the view.
        val model = viewModel ?: return
        val owner = viewLifecycleOwner
        model.locationFilterText.observe(owner, ClearInstructorButtonObserver(this, 0))
        model.clearInstructorButtonVisibility.observe(owner, ClearInstructorButtonObserver(this, 1))
        model.clearLocationButtonVisibility.observe(owner, FilterCountObserver(this, 0))
        model.filterButtonCountText.observe(owner, FilterCountObserver(this, 1))
        model.locationRefineHintTextColor.observe(owner, HintTextColorObserver(this, 0))
        model.instructorFilterTextColor.observe(owner, HintTextColorObserver(this, 1))
        model.topicContainerVisibility.observe(owner, HintTextColorObserver(this, 2))
        model.locationClubIconVisibility.observe(owner, LocationInstructorTopicObserver(this, 0))
        model.instructorRefineBackground.observe(owner, LocationInstructorTopicObserver(this, 1))
        model.topicFilterText.observe(owner, LocationInstructorTopicObserver(this, 2))
        model.locationFilterTypeface.observe(owner, LocationTextObserver(this, 0))
        model.instructorFilterText.observe(owner, LocationTextObserver(this, 1))
        model.locationClubIconIcon.observe(owner, LocationTextObserver(this, 2))
        model.locationRefineBackground.observe(owner, RefineHintObserver(this, 0))
        model.instructorRefineHintTextColor.observe(owner, RefineHintObserver(this, 1))
        model.subTopicFilterTextVisibility.observe(owner, RefineHintObserver(this, 2))
        model.locationFilterTextColor.observe(owner, TextStyleObserver(this, 0))
        model.instructorFilterTypeface.observe(owner, TextStyleObserver(this, 1))
        model.clearTopicButtonVisibility.observe(owner, TextStyleObserver(this, 2))
        model.timeRefineHintTextColor.observe(owner, TimeHintObserver(this, 0))
        model.filterButtonCountVisibility.observe(owner, TimeHintObserver(this, 1))
        model.timeRefineBackground.observe(owner, TimeRefineObserver(this, 0))
        model.subTopicFilterTextColor.observe(owner, TimeRefineObserver(this, 1))

        // The bindings below look up their view on every emission and drop the value when that
        // view is missing.
        model.classRefineBackground.observe(owner) { background: Drawable? ->
            view?.findViewById<LinearLayout>(R.id.classRefine)?.background = background
        }
        model.classRefineHintTextColor.observe(owner) { color ->
            view?.findViewById<TextView>(R.id.classRefineHint)?.setTextColor(color)
        }
        model.subTopicFilterText.observe(owner) { text ->
            view?.findViewById<TextView>(R.id.subTopicText)?.text = text
        }
        // setTypeface with a null typeface applies the style to the default typeface.
        model.subTopicFilterTypeface.observe(owner) { style ->
            view?.findViewById<TextView>(R.id.subTopicText)?.setTypeface(null, style)
        }
        model.timeFilterText.observe(owner) { text ->
            view?.findViewById<TextView>(R.id.timeText)?.text = text
        }
        model.timeFilterTextColor.observe(owner) { color ->
            view?.findViewById<TextView>(R.id.timeText)?.setTextColor(color)
        }
        model.timeFilterTypeface.observe(owner) { style ->
            view?.findViewById<TextView>(R.id.timeText)?.setTypeface(null, style)
        }
        model.clearTimeButtonVisibility.observe(owner) { visibility ->
            view?.findViewById<ImageButton>(R.id.clearTimeButton)?.visibility = visibility
        }
        model.filterButtonIconVisibility.observe(owner) { visibility ->
            view?.findViewById<ImageView>(R.id.filterButtonIcon)?.visibility = visibility
        }
    }

    /** The refine search reports its choice back to this screen (request code 1). */
    private fun openRefineSearch(searchType: HomeTabSearchFragment.Companion.SearchType) {
        // Passing this fragment lets the refine search report its choice back through the
        // SearchActions methods below.
        startFragment(HomeTabSearchFragment.newInstance(searchType, this))
    }

    /** A date, then a time, in the class country's time zone. */
    private fun pickTime() {
        // Skipped when the fragment has no context or no view model yet.
        val context = context ?: return
        val model = viewModel ?: return
        // Starts from the current time filter, otherwise from a new calendar in the view model's
        // time zone. Both dialogs edit this same Calendar instance in place.
        val calendar = model.timeFilter.value ?: model.newTimezonedCalendar()
        // The month is zero-based, as Calendar expects, so it passes straight through. For
        // example, picking 5 March gives set(year, 2, 5).
        DatePickerDialog(context, { _, year, month, day ->
            calendar.set(year, month, day)
            // Uses a 24-hour clock. Only the hour and minute are set, so seconds and milliseconds
            // keep their earlier values.
            TimePickerDialog(context, { _, hour, minute ->
                calendar.set(Calendar.HOUR_OF_DAY, hour)
                calendar.set(Calendar.MINUTE, minute)
                // The filter is set only once both dialogs have been confirmed.
                model.onSelectTime(calendar)
            }, calendar.get(Calendar.HOUR_OF_DAY), calendar.get(Calendar.MINUTE), true).show()
        }, calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH), calendar.get(Calendar.DAY_OF_MONTH)).show()
    }

    /** A refine search's choice becomes the filter, and the refine screen closes on the new results. */
    private fun refine(select: (HomeTabSearchResultViewModel) -> Unit) {
        // The choice is applied first; the back dispatch then closes the refine screen so this
        // screen shows again with the new filter.
        viewModel?.let(select)
        activity?.onBackPressedDispatcher?.onBackPressed()
    }

    override fun onSubTopicSelected(subTopic: SubTopicModel) = refine { it.onSelectSubTopic(subTopic) }

    override fun onClubSelected(club: ClubModel) = refine { it.onSelectClub(club) }

    override fun onInstructorSelected(instructor: InstructorModel) = refine { it.onSelectInstructor(instructor) }

    /** Predictions arrive here only as details, through [onPlaceDetailsSelected]. */
    override fun onPlaceSelected(place: AutocompletePrediction) {
    }

    /**
     * Passes the Place itself to an onSelectGooglePlace overload, while the argument path in
     * applyArguments passes a GooglePlace.
     */
    override fun onPlaceDetailsSelected(place: Place) = refine { it.onSelectGooglePlace(place) }

    /** "All clubs". */
    override fun onHeaderSelected() = refine { it.onSelectAllClubs() }

    /** "Use my location". */
    override fun onSearchDismissed() = refine { it.onSelectCurrentLocation() }

    /**
     * Needs HomeActivity for its request queue; otherwise the favorite toggle is dropped.
     */
    override fun onSubTopicFavoriteToggled(subTopic: SubTopicModel) {
        (activity as? HomeActivity)?.let { activity ->
            FavoriteManager.saveSubTopicFavorite(activity, activity.requestQueue, subTopic)
        }
    }

    /** The search flipped the club's star. */
    override fun onClubFavoriteToggled(club: ClubModel) {
        (activity as? HomeActivity)?.let { activity ->
            ClubFavoriteManager.updateFavorite(activity, activity.requestQueue, club, club.favorite())
        }
    }
}
