/*
 * Backs a four-tab pager of the user's class bookings, where each tab index selects a booking type
 * and is loaded page by page from the class API. doLoadDataset queues a request tagged with
 * name(), and its listener appends each page to the tab's data before calling refreshDataset.
 * Loading tab 0 also asks a DailyBookingsViewModel helper for the day's bookings. A request
 * counter in _showLoader goes up on each request and down on its success or error, and two
 * mediators add it to the helper's loader count to drive either the main spinner or the pagination
 * spinner.
 */
package com.mimevik.app.controller.fragment.tabbooking.main.pager

import android.app.Activity
import android.app.Application
import android.content.res.Resources
import com.android.volley.Response
import com.android.volley.VolleyError
import com.mimevik.app.api.WebServiceManager
import com.mimevik.app.controller.fragment.other.bookablelistpager.BookableListPagerViewModel
import com.mimevik.app.controller.viewmodelutil.DailyBookingsViewModel
import com.mimevik.app.controller.viewmodelutil.RequestCallbacks
import com.mimevik.app.fitnessfirst.R
import com.mimevik.app.model.ClassModel
import com.mimevik.app.model.interfaces.Timeable
import com.mimevik.app.model.responses.ApiResponse
import com.mimevik.app.util.AppUtils
import com.mimevik.app.util.SingleLiveEvent
import com.mimevik.app.util.livedataktx.MediatorLiveValue
import com.mimevik.app.util.livedataktx.ObservableLiveData
import java.util.Comparator
import com.android.volley.RequestQueue

class MyBookingsListPagerViewModel(
    application: Application,
    private val requestQueue: RequestQueue,
    resources: Resources
) :
    BookableListPagerViewModel(application, requestQueue, resources) {

    companion object {
        const val PAGE_SIZE = 25
    }

    /**
     * Holds the day's bookings, the booking limit, and their own loader and error, which the
     * getters below expose without copying.
     */
    private val dailyBookings = DailyBookingsViewModel(application, requestQueue)

    class StartTimeAscComparator : Comparator<Timeable> {
        override fun compare(o1: Timeable, o2: Timeable) =
            compareValues(o1.startTime(), o2.startTime())
    }

    class StartTimeDescComparator : Comparator<Timeable> {
        override fun compare(o1: Timeable, o2: Timeable) =
            compareValues(o2.startTime(), o1.startTime())
    }

    /**
     * Indexed by tab position, in the same order as the type names in doLoadDataset.
     */
    override val noResultsStrings = listOf(
        R.string.app_my_bookings_upcoming_bookings_empty_placeholder,
        R.string.app_my_bookings_waitlisted_bookings_empty_placeholder,
        R.string.app_my_bookings_past_bookings_empty_placeholder,
        R.string.app_my_bookings_cancelled_bookings_empty_placeholder
    )

    override val loadingStrings = listOf(
        R.string.app_my_bookings_upcoming_bookings_loading_placeholder,
        R.string.app_my_bookings_waitlisted_bookings_loading_placeholder,
        R.string.app_my_bookings_past_bookings_loading_placeholder,
        R.string.app_my_bookings_cancelled_bookings_loading_placeholder
    )

    override val recyclerItemSpacing = AppUtils.dpToPx(application, 8)
    override val recyclerPaddingStart = AppUtils.dpToPx(application, 16)
    override val recyclerPaddingEnd = AppUtils.dpToPx(application, 16)
    override val recyclerPaddingBottom = AppUtils.dpToPx(application, 16)

    val bookingsOfTheDay: ObservableLiveData<List<ClassModel>>
        get() = dailyBookings.countryBookingsOfTheDay

    val loadBookingsOfTheDayLoader: ObservableLiveData<Int>
        get() = dailyBookings.loader

    val loadBookingsOfTheDayError: ObservableLiveData<VolleyError>
        get() = dailyBookings.error

    val countryBookingLimit: ObservableLiveData<Int>
        get() = dailyBookings.countryBookingLimit

    private val _bookingsRequestError = SingleLiveEvent<VolleyError>()
    val bookingsRequestError: ObservableLiveData<VolleyError>
        get() = _bookingsRequestError

    /**
     * Recomputes when either counter changes. For example, with 1 tab request and 1 daily request
     * running, it yields 2 on pageNumber 1 and 0 on pageNumber 2, where showPaginationLoader
     * yields 2 instead.
     */
    override val showLoader: ObservableLiveData<Int> = MediatorLiveValue<Int>().apply {
        observeSource(_showLoader) { updateShowLoader(this) }
        observeSource(loadBookingsOfTheDayLoader) { updateShowLoader(this) }
    }

    override val showPaginationLoader: ObservableLiveData<Int> = MediatorLiveValue<Int>().apply {
        observeSource(_showLoader) { updatePaginationLoader(this) }
        observeSource(loadBookingsOfTheDayLoader) { updatePaginationLoader(this) }
    }

    /** A booking made on a screen above may be missing from a list: each loads again when shown. */
    override fun onResume(activity: Activity) {
        reloadDataset()
    }

    override fun doLoadDataset(page: Int) {
        // Without tab info no request is sent and the counter is left unchanged, so it stays
        // balanced.
        val tabInfo = _tabInfo.currentValue() ?: return
        if (page == 0) {
            // Only tab 0 triggers the daily bookings request, always for its page 1 and with empty
            // callbacks.
            loadBookingsOfTheDay(1, RequestCallbacks())
        }

        // one more request running
        _showLoader.value = (_showLoader.value ?: 0) + 1

        // Maps the tab index to the booking type the API filters on.
        val sort = when (page) {
            0 -> "Upcoming"
            1 -> "Waitlisted"
            2 -> "Past"
            3 -> "Cancelled"
            else -> "Nope"
        }

        val callback =
            Response.Listener<ApiResponse<List<ClassModel>>> { response ->
                val (_, result) = response
                // Decrements before the null check, so a response without a result still releases
                // its count.
                _showLoader.value = (_showLoader.value ?: 0) - 1
                result?.also {
                    tabInfo.apply {
                        // Another page is expected only after a full page. For example, 25 items
                        // sets moreData true, while 24 or 0 items set it false.
                        moreData = it.isNotEmpty() && it.size == PAGE_SIZE
                        // Appends rather than replaces, so successive pages accumulate in the tab.
                        data.addAll(it)
                    }

                    refreshDataset()
                }
            }

        val errorListener = Response.ErrorListener { error ->
            _showLoader.value = (_showLoader.value ?: 0) - 1
            // Tab request failures go here, kept apart from the daily bookings error.
            _bookingsRequestError.value = error
        }

        val tabRequest =
            WebServiceManager.getApis().getClassApi().loadBooked(
                application = getApplication(),
                type = sort,
                page = tabInfo.pageNumber,
                responseListener = callback,
                errorListener = errorListener
            )

        tabRequest.also {
            // The tag lets the queue address all of this view model's requests together.
            it.setTag(name())
            requestQueue.add(it)
        }
    }

    /**
     * Upcoming and waitlisted bookings are ordered soonest first, while past and cancelled
     * bookings are ordered latest first. Any other index is left as loaded.
     */
    override fun sortDataset(page: Int, data: MutableList<Timeable>) {
        when (page) {
            0, 1 -> {
                if (data.size > 1) data.sortWith(StartTimeAscComparator())
            }
            2, 3 -> {
                if (data.size > 1) data.sortWith(StartTimeDescComparator())
            }
        }
    }

    /**
     * Public so callers can reload the day's bookings with their own page and callbacks.
     */
    fun loadBookingsOfTheDay(page: Int, callbacks: RequestCallbacks<List<ClassModel>?>) {
        dailyBookings.loadBookingsOfTheDay(page, callbacks)
    }

    // The main loader only shows for the first page
    private fun updateShowLoader(mediator: MediatorLiveValue<Int>) {
        val tabInfo = _tabInfo.currentValue() ?: return
        val showLoader = _showLoader.currentValue() ?: return
        // If any source has no value yet, the mediator keeps its previous value.
        val loadBookingsOfTheDayLoader = loadBookingsOfTheDayLoader.currentValue() ?: return

        mediator.value =
            if (tabInfo.pageNumber == 1) showLoader + loadBookingsOfTheDayLoader
            else 0
    }

    // The pagination loader only shows for pages after the first
    private fun updatePaginationLoader(mediator: MediatorLiveValue<Int>) {
        val tabInfo = _tabInfo.currentValue() ?: return
        val showLoader = _showLoader.currentValue() ?: return
        val loadBookingsOfTheDayLoader = loadBookingsOfTheDayLoader.currentValue() ?: return

        // A page number above 1 means a further page is loading, so the count moves from the main
        // spinner to this one.
        mediator.value =
            if (tabInfo.pageNumber > 1) showLoader + loadBookingsOfTheDayLoader
            else 0
    }
}
