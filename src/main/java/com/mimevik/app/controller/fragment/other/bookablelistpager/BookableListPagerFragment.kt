/*
 * Base fragment for one page of a tabbed pager that lists bookable items in a RecyclerView and
 * mirrors a view model's LiveData streams into the adapter, loader, results list and empty-state
 * text. Subclasses supply the view model. The page index comes from the "index" argument in
 * onCreate and is pushed to the model when observeViewModel runs. onViewCreated sets up the list's
 * layout, spacing, optional sticky headers, padding and load-more scrolling, plus pull-to-refresh.
 * A local "classLoaded" broadcast receiver lives from onCreate to onDestroy and hands updated
 * classes to the model, while adapter callbacks route taps to detail screens, refund dialogs or a
 * rebooking search.
 */
package com.mimevik.app.controller.fragment.other.bookablelistpager

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.os.Bundle
import android.view.View
import android.widget.TextView
import androidx.core.view.m2
import androidx.localbroadcastmanager.content.LocalBroadcastManager
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import com.mimevik.app.controller.activity.home.HomeActivity
import com.mimevik.app.controller.adapter.BookableAdapter
import com.mimevik.app.controller.dialog.RefundInfoDialog
import com.mimevik.app.controller.fragment.TabChildFragment
import com.mimevik.app.controller.fragment.other.ClubDetailsFragment
import com.mimevik.app.controller.fragment.other.classdetails.ClassDetailsFragment
import com.mimevik.app.controller.fragment.other.tablayout.TabLayoutFragment
import com.mimevik.app.controller.fragment.other.tablayout.TabLayoutViewModel
import com.mimevik.app.controller.fragment.tabhome.SolteTiaDetailsFragment
import com.mimevik.app.controller.fragment.tabhome.searchresults.HomeTabSearchResultFragment
import com.mimevik.app.fitnessfirst.R
import com.mimevik.app.manager.FragmentHistoryManager
import com.mimevik.app.manager.FragmentHistoryManagerWithHomeTabs
import com.mimevik.app.model.ClassModel
import com.mimevik.app.model.ClubModel
import com.mimevik.app.model.SolteTiaModel
import com.mimevik.app.model.SessionModel
import com.mimevik.app.model.interfaces.Bookable
import com.mimevik.app.ui.LoadingBar
import com.mimevik.app.ui.SpacingItemDecoration
import com.mimevik.app.ui.StickyHeaderItemDecoration
import com.mimevik.app.ui.StickyHeaderLayoutListener
import com.mimevik.app.util.AppUtils
import com.mimevik.app.util.setUpRecyclerView

abstract class BookableListPagerFragment<PARENT_VIEWMODEL : TabLayoutViewModel, PARENT_FRAGMENT : TabLayoutFragment<PARENT_VIEWMODEL>, VIEWMODEL: BookableListPagerViewModel>:
    TabChildFragment<PARENT_VIEWMODEL, PARENT_FRAGMENT>(), BookableAdapter.BookableInterface {

    companion object {
        /**
         * Page index used when the fragment has no arguments at all; Bundle.getInt also yields 0
         * when the "index" key is missing, so both cases land on the first page.
         */
        const val defaultIndex = 0
    }

    /**
     * Built lazily on first use, so the start and end padding are read from viewModel at that
     * moment; if viewModel is still null then, both stay 0 for this adapter's lifetime. It starts
     * with no items until the dataset observer fills it.
     */
    private val adapter: BookableAdapter by lazy {
        BookableAdapter(
            bookables = null,
            bookableInterface = this,
            recyclerPaddingStart = viewModel?.recyclerPaddingStart ?: 0,
            recyclerPaddingEnd = viewModel?.recyclerPaddingEnd ?: 0,
            type = 1
        )
    }
    /**
     * Holds the load-more listener of the current view so that, when the view is recreated, the
     * old one can be flagged disabled before it is replaced.
     */
    private var scrollListener: BookableLoadMoreListener? = null
    /**
     * Nullable, and every use is null-safe, so with a null model the list, loaders and callbacks
     * into the model are silently skipped.
     */
    abstract val viewModel: VIEWMODEL?

    private var index = defaultIndex

    /**
     * Relies on viewLifecycleOwner, so it must be called while the view exists; observers are then
     * removed automatically when the view is destroyed. The index is set before any observer is
     * attached.
     */
    fun observeViewModel() {
        viewModel?.let { model ->
            model.setIndex(index)
            model.dataset.observe(viewLifecycleOwner) {
                // Each emission replaces the whole list and redraws every row rather than diffing.
                adapter.bookables = it
                adapter.notifyDataSetChanged()
            }
            model.showLoader.observe(viewLifecycleOwner) { show ->
                if (show > 0) {
                    showLoader()
                } else {
                    hideLoader()
                }
            }
            model.showPaginationLoader.observe(viewLifecycleOwner, com.mimevik.app.controller.fragment.auth.loginemail.ObserverDispatcher(this, 5))
            model.resultsVisibility.observe(viewLifecycleOwner) { show ->
                if (show == View.VISIBLE) {
                    showResults()
                } else {
                    hideResults()
                }
            }
            model.noResultVisibility.observe(viewLifecycleOwner) { show ->
                if (show == View.VISIBLE) {
                    showNoResult()
                } else {
                    hideNoResult()
                }
            }
            model.noResultText.observe(viewLifecycleOwner) { noResultText ->
                setNoResultText(noResultText)
            }
        }
    }

    /**
     * These helpers look the view up on every call; once the view is gone, view is null and they
     * do nothing.
     */
    private fun showLoader() {
        view?.findViewById<LoadingBar>(R.id.loading)?.show()
    }

    private fun hideLoader() {
        view?.findViewById<LoadingBar>(R.id.loading)?.hide()
    }

    private fun showResults() {
        view?.findViewById<View>(R.id.results)?.visibility = View.VISIBLE
    }

    private fun hideResults() {
        view?.findViewById<View>(R.id.results)?.visibility = View.GONE
    }

    private fun showNoResult() {
        // The same noResultText view is both toggled here and given its text in setNoResultText.
        view?.findViewById<View>(R.id.noResultText)?.visibility = View.VISIBLE
    }

    private fun hideNoResult() {
        view?.findViewById<View>(R.id.noResultText)?.visibility = View.GONE
    }

    private fun setNoResultText(text: String?) {
        view?.findViewById<TextView>(R.id.noResultText)?.text = text
    }

    private val classLoadedReceiver = object : BroadcastReceiver() {
        override fun onReceive(context: Context?, intent: Intent?) {
            // A broadcast with no extras, or with no ClassModel under "class", is ignored.
            intent?.extras?.let { bundle ->
                val classModel = AppUtils.getSerializableCompat(bundle, "class", ClassModel::class.java)
                classModel?.run {
                    viewModel?.replaceClass(this)
                }
            }
        }
    }

    open fun registerClassLoadedReceiver() {
        // Any exception while registering is only printed, so onCreate never fails here; with no
        // attached activity, registration is skipped.
        try {
            activity?.run {
                LocalBroadcastManager.getInstance(this).registerReceiver(classLoadedReceiver, IntentFilter("classLoaded"))
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }

    }

    open fun unregisterClassLoadedReceiver() {
        // Guarded like registration; it runs from onDestroy, pairing with the call in onCreate.
        try {
            activity?.run {
                LocalBroadcastManager.getInstance(this).unregisterReceiver(classLoadedReceiver)
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    // region life cycle

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        arguments?.run {
            index = getInt("index")
        }
        // Registered per fragment instance rather than per view, so class updates still reach the
        // model while the view is destroyed, as long as the fragment itself is alive.
        registerClassLoadedReceiver()
    }

    /**
     * Final so subclasses cannot drop the model's resume refresh; the model only runs it when an
     * activity is attached.
     */
    final override fun onResume() {
        super.onResume()
        activity?.let { viewModel?.onResume(it) }
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        val recycler = view.findViewById<RecyclerView?>(R.id.results)
        recycler?.run {
            val manager = LinearLayoutManager(activity, LinearLayoutManager.VERTICAL, false)
            layoutManager = manager
            setUpRecyclerView(this)
            // Spacing falls back to 0 when there is no model.
            addItemDecoration(SpacingItemDecoration(viewModel?.recyclerItemSpacing ?: 0))
            val haveHeaders = viewModel?.recyclerHasHeaders == true
            if (haveHeaders) {
                if (viewModel?.recyclerHeadersAreSticky == true) {
                    val headerDecoration = StickyHeaderItemDecoration<BookableAdapter>(this@BookableListPagerFragment.adapter)
                    removeItemDecoration(headerDecoration)
                    // The decoration starts with no tracked header before it is attached.
                    headerDecoration.headerPosition = -1
                    headerDecoration.currentHeader = null
                    // One header view holder is created against this recycler and shared by the
                    // decoration and the layout listener.
                    val headerViewHolder = headerDecoration.adapter.createHeaderViewHolder(this)
                    headerDecoration.headerViewHolder = headerViewHolder
                    viewTreeObserver?.addOnGlobalLayoutListener(StickyHeaderLayoutListener(this, headerViewHolder))
                    addItemDecoration(headerDecoration)
                }
            }
            // Assigned after the decorations, so the sticky-header decoration already refers to
            // this same adapter instance.
            adapter = this@BookableListPagerFragment.adapter
            setPadding(
                viewModel?.recyclerPaddingStart ?: 0,
                viewModel?.recyclerPaddingTop ?: 0,
                viewModel?.recyclerPaddingEnd ?: 0,
                viewModel?.recyclerPaddingBottom ?: 0
            )
            // disable the previous listener before replacing it
            scrollListener?.run {
                disabled = true
            }
            val loadMoreListener = BookableLoadMoreListener(manager, this@BookableListPagerFragment)
            // Removes every scroll listener on this recycler, not only the old load-more one, so
            // any listener added before this line is dropped as well.
            clearOnScrollListeners()
            addOnScrollListener(loadMoreListener)
            scrollListener = loadMoreListener
        }
        val swipeToRefresh = view.findViewById<SwipeRefreshLayout?>(R.id.pullToRefresh)
        swipeToRefresh?.let {
            it.setOnRefreshListener {
                // The swipe spinner is hidden at once and the refresh itself is delegated to the
                // model, which needs the activity.
                it.isRefreshing = false
                activity?.let { activity -> viewModel?.onPullToRefresh(activity) }
            }
        }
    }

    // endregion

    // region callbacks

    override fun openMyBookings(classModel: ClassModel) {
        (activity as? HomeActivity)?.run {
            // The tapped class is not used; the user is just switched to the bookings tab.
            selectTab(FragmentHistoryManagerWithHomeTabs.Tab.BOOKING, true)
        }
    }

    final override fun openClassDetails(classModel: ClassModel) {
        ClassDetailsFragment().run {
            arguments = Bundle().also {
                it.putSerializable("class", classModel)
            }
            // Set only on this path; opening details from onClassSelected leaves it unset.
            rateDialogPending = true
            this@BookableListPagerFragment.startFragment(this)
        }
    }

    final override fun onSolteTiaSelected(dailyModel: SolteTiaModel) {
        // Cancelled passes open the refund dialog; any other pass opens its details screen with
        // the model under "MY_DAILY_PASS".
        if (dailyModel.isCancelled) {
            activity?.run {
                RefundInfoDialog(
                    activity = this,
                    bookable = dailyModel,
                    refundInfoListener = object : RefundInfoDialog.RefundInfoListener {
                        override fun onClubSelected(club: ClubModel) {
                            ClubDetailsFragment.newInstance(club).run {
                                this@BookableListPagerFragment.startFragment(this)
                            }
                        }

                        // For passes, choosing the booking in the refund dialog deliberately does
                        // nothing.
                        override fun onBookingSelected(bookable: Bookable) {
                            // no action
                        }
                    },
                    pauseTracingListener = { this@BookableListPagerFragment.trackScreen() }
                ).show()
            }
        } else {
            val solteTiaDetailsFragment = SolteTiaDetailsFragment()
            val bundle = Bundle()
            bundle.putSerializable("MY_DAILY_PASS", dailyModel)
            solteTiaDetailsFragment.arguments = bundle
            startFragment(solteTiaDetailsFragment)
        }
    }

    final override fun onSessionSelected(session: SessionModel) {

    }

    override fun onClassSelected(classModel: ClassModel) {
        activity?.run {
            when (classModel.status) {
                // These four statuses open the refund dialog; any other status, for example a
                // normal booked class, goes straight to the class details screen.
                ClassModel.ClassStatus.CANCELLED, ClassModel.ClassStatus.REFUND_PENDING, ClassModel.ClassStatus.REFUND_FAILURE, ClassModel.ClassStatus.REFUND_SUCCESS -> {
                    RefundInfoDialog(
                        activity = this,
                        bookable = classModel,
                        refundInfoListener = object : RefundInfoDialog.RefundInfoListener {
                            override fun onClubSelected(club: ClubModel) {
                                ClubDetailsFragment.newInstance(club).run {
                                    this@BookableListPagerFragment.startFragment(this)
                                }
                            }

                            override fun onBookingSelected(bookable: Bookable) {
                                // Rebooking only applies when the dialog returns a ClassModel;
                                // other bookable types are ignored.
                                val classModel= if(bookable is ClassModel) bookable else null
                                if (classModel != null)
                                    bookAgain(classModel)
                            }
                        },
                        pauseTracingListener = { this@BookableListPagerFragment.trackScreen() }
                    ).show()
                }
                else -> {
                    ClassDetailsFragment().run {
                        arguments = Bundle().also {
                            it.putSerializable("class", classModel)
                        }
                        this@BookableListPagerFragment.startFragment(this)
                    }
                }
            }
        }
    }

    /**
     * Opens a search prefilled from the class's program, club and first instructor; an empty or
     * null instructor list gives a null instructor, and nothing happens without an attached
     * activity.
     */
    override fun bookAgain(classModel: ClassModel) {
        activity?.run {
            val subTopicModel = classModel.program
            val clubModel = classModel.club(this)
            val instructor = classModel.instructors?.firstOrNull()
            m2.h0(
                this,
                "app_event_tap_book_again_button",
                Bundle().apply {
                    // Program and instructor names may be null in this event bundle; the club is
                    // assumed present.
                    putString("subtopic_name", subTopicModel?.name())
                    putString("club_name", clubModel.name())
                    putString("instructor_name", instructor?.name())
                }
            )
            // The same three values reach the search screen under these keys, each possibly null
            // except the club.
            val bundle = Bundle().apply {
                putSerializable("subTopic", subTopicModel)
                putSerializable("location", clubModel)
                putSerializable("instructor", instructor)
            }
            val homeTabSearchResultFragment = HomeTabSearchResultFragment().apply {
                arguments = bundle
            }
            startFragment(homeTabSearchResultFragment, FragmentHistoryManager.Animate.FORWARD)
        }
    }

    /**
     * Final so the receiver registered in onCreate is always unregistered, before the base class
     * tears down.
     */
    final override fun onDestroy() {
        unregisterClassLoadedReceiver()
        super.onDestroy()
    }

    // endregion
}
