/*
 * Backs one page of the day's bookings, with the actual network loading handed off to
 * DailyBookingsViewModel. Each load raises _showLoader when it starts and lowers it on both
 * success and error. A successful page is appended to the tab's accumulated data and the list is
 * refreshed. Two mediator LiveData combine _showLoader with the delegate's loader count. The sum
 * goes to the full-screen loader when the tab is on page 1 and to the pagination loader when it is
 * on a later page. The visible list is sorted by start time.
 */
package com.mimevik.app.controller.fragment.tabbooking.bookingsoftheday.pager

import android.app.Application
import android.content.res.Resources
import com.android.volley.RequestQueue
import com.mimevik.app.controller.fragment.other.bookablelistpager.BookableListPagerViewModel
import com.mimevik.app.controller.viewmodelutil.DailyBookingsViewModel
import com.mimevik.app.controller.viewmodelutil.RequestCallbacks
import com.mimevik.app.fitnessfirst.R
import com.mimevik.app.model.ClassModel
import com.mimevik.app.model.interfaces.Timeable
import com.mimevik.app.util.AppUtils
import com.mimevik.app.util.livedataktx.MediatorLiveValue
import com.mimevik.app.util.livedataktx.ObservableLiveData

class BookingsOfTheDayListPagerViewModel(
        application: Application,
        private val requestQueue: RequestQueue,
        r: Resources
) : BookableListPagerViewModel(application, requestQueue, r) {
    /**
     * The delegate performs the requests and owns the error, loader and bookings LiveData exposed
     * at the bottom of the class.
     */
    private val delegate = DailyBookingsViewModel(application, requestQueue)
    override val noResultsStrings = listOf(R.string.app_my_bookings_of_the_day_bookings_empty_placeholder)
    override val loadingStrings = listOf(R.string.app_my_bookings_of_the_day_bookings_loading_placeholder)
    override val recyclerHasHeaders = false
    /**
     * The spacing and paddings are written in dp and converted to pixels once, when the view model
     * is constructed.
     */
    override val recyclerItemSpacing = AppUtils.dpToPx(application, 8)
    override val recyclerPaddingTop = AppUtils.dpToPx(application, 16)
    override val recyclerPaddingStart = AppUtils.dpToPx(application, 16)
    override val recyclerPaddingEnd = AppUtils.dpToPx(application, 16)
    override val recyclerPaddingBottom = AppUtils.dpToPx(application, 16)
    /**
     * Recomputed whenever either counter changes. For example, on page 1 with _showLoader at 1 and
     * the delegate loader at 0 it emits 1, while on page 3 it emits 0.
     */
    override val showLoader: ObservableLiveData<Int> = MediatorLiveValue<Int>().apply {
        addSource(_showLoader) { updateShowLoader(this) }
        addSource(loadBookingsOfTheDayLoader) { updateShowLoader(this) }
    }
    override val showPaginationLoader: ObservableLiveData<Int> = MediatorLiveValue<Int>().apply {
        addSource(_showLoader) { updatePaginationLoader(this) }
        addSource(loadBookingsOfTheDayLoader) { updatePaginationLoader(this) }
    }

    override fun doLoadDataset(i: Int) {
        // Without tab info the method returns and no request is made.
        val tabInfo = _tabInfo.currentValue() ?: return
        loadBookingsOfTheDay(
            tabInfo.pageNumber,
            RequestCallbacks(
                { _showLoader.value = _showLoader.value!! + 1 },
                {
                    // The counter is decremented before the null check, so a null result still
                    // returns the counter to its value from before the load.
                    _showLoader.value = _showLoader.value!! - 1

                    // A null result ends the callback here, leaving the data and moreData
                    // untouched.
                    val nonNullData = it ?: return@RequestCallbacks

                    // A full page of 25 results means more may follow
                    tabInfo.moreData = nonNullData.isNotEmpty() && nonNullData.size == 25
                    // Results are appended rather than replacing the list, so pages accumulate.
                    // For example, a page of 25 sets moreData to true, while a page of 10 or 0
                    // sets it to false.
                    tabInfo.data.addAll(nonNullData)
                    refreshDataset()
                },
                { _showLoader.value = _showLoader.value!! - 1 }
            )
        )
    }

    /**
     * Sorts in place by startTime in ascending order. Lists with zero or one item are left as they
     * are.
     */
    override fun sortDataset(i: Int, data: MutableList<Timeable>) {
        if (data.size > 1) {
            data.sortWith { o1, o2 -> compareValues(o1.startTime(), o2.startTime()) }
        }
    }

    // The full-screen loader only counts while the first page is loading
    internal fun updateShowLoader(liveData: MediatorLiveValue<Int>) {
        // If any of the three values is missing, the mediator keeps its previous value.
        val tabInfo = _tabInfo.currentValue() ?: return
        val _loader = _showLoader.currentValue() ?: return
        val bookLoader = loadBookingsOfTheDayLoader.currentValue() ?: return
        // For example, on page 1 with _showLoader at 1 and the delegate loader at 1, this emits 2.
        liveData.value = if (tabInfo.pageNumber == 1) _loader + bookLoader else 0
    }

    // The pagination loader only counts while a later page is loading
    private fun updatePaginationLoader(liveData: MediatorLiveValue<Int>) {
        val tabInfo = _tabInfo.currentValue() ?: return
        val _loader = _showLoader.currentValue() ?: return
        val bookLoader = loadBookingsOfTheDayLoader.currentValue() ?: return
        // For example, on page 2 with counts of 1 and 0 this emits 1, while on page 1 it always
        // emits 0.
        liveData.value = if (tabInfo.pageNumber > 1) _loader + bookLoader else 0
    }

    fun loadBookingsOfTheDay(
            pageNumber: Int,
            callbacks: RequestCallbacks<List<ClassModel>?>
    ) {
        // Hands the page number and callbacks to the delegate unchanged.
        delegate.loadBookingsOfTheDay(pageNumber, callbacks)
    }

    // region Livedata --------------------------------------------------------------------------------------------------------------------------------------------------------------------------
    val loadBookingsOfTheDayError get() = delegate.error
    val loadBookingsOfTheDayLoader get() = delegate.loader
    val bookingsOfTheDay get() = delegate.countryBookingsOfTheDay
    val countryBookingLimit get() = delegate.countryBookingLimit
    // endregion Livedata -----------------------------------------------------------------------------------------------------------------------------------------------------------------------
}
