/*
 * Loads the user's booked daily passes for three tabs from the web service, one page at a time,
 * and keeps each tab's list in time order. doLoadDataset maps the tab index to a booking status,
 * asks for that tab's current pageNumber, adds the result to the tab's data and then calls
 * refreshDataset; sortDataset sets the order. _showLoader acts as a shared counter: each request
 * raises it and either callback lowers it. Failed requests are passed to observers through
 * bookingsRequestError.
 */
package com.mimevik.app.controller.fragment.tabhome.mypasses.pager

import android.app.Activity
import android.app.Application
import android.content.res.Resources
import com.android.volley.RequestQueue
import com.android.volley.VolleyError
import com.mimevik.app.api.WebServiceManager
import com.mimevik.app.controller.fragment.other.bookablelistpager.BookableListPagerViewModel
import com.mimevik.app.fitnessfirst.R
import com.mimevik.app.model.SolteTiaModel
import com.mimevik.app.model.interfaces.Timeable
import com.mimevik.app.model.responses.ApiResponse
import com.mimevik.app.util.AppUtils
import com.mimevik.app.util.SingleLiveEvent
import com.mimevik.app.util.livedataktx.ObservableLiveData

class HomeTabBookedDailyPassesListPagerViewModel constructor(
    application: Application, private val requestQueue: RequestQueue, r: Resources
) : BookableListPagerViewModel(application, requestQueue, r) {

    /**
     * Indexed by tab position, in the same 0 upcoming, 1 past, 2 cancelled order that
     * doLoadDataset maps to statuses.
     */
    override val noResultsStrings = listOf(
        R.string.app_my_daily_passes_upcoming_daily_passes_empty_placeholder,
        R.string.app_my_daily_passes_past_daily_passes_empty_placeholder,
        R.string.app_my_daily_passes_cancelled_daily_passes_empty_placeholder
    )
    override val loadingStrings = listOf(
        R.string.app_my_daily_passes_upcoming_daily_passes_loading_placeholder,
        R.string.app_my_daily_passes_past_daily_passes_loading_placeholder,
        R.string.app_my_daily_passes_cancelled_daily_passes_loading_placeholder
    )
    /**
     * Spacing and padding are set in dp and turned into pixels once, here.
     */
    override val recyclerItemSpacing = AppUtils.dpToPx(application, 8)
    override val recyclerPaddingStart = AppUtils.dpToPx(application, 16)
    override val recyclerPaddingEnd = AppUtils.dpToPx(application, 16)
    override val recyclerPaddingBottom = AppUtils.dpToPx(application, 16)

    /**
     * Written only by the error callback of doLoadDataset and exposed read-only below.
     */
    private val _bookingsRequestError = SingleLiveEvent<VolleyError>()

    val bookingsRequestError: ObservableLiveData<VolleyError> = _bookingsRequestError


    companion object {
        /**
         * A response with exactly this many items means more pages may follow. For example, 25
         * items sets moreData to true and 24 sets it to false.
         */
        const val PAGE_SIZE = 25
    }

    /** A pass cancelled (or bought) on a screen above changes the lists: each loads again when shown. */
    override fun onResume(activity: Activity) {
        reloadDataset()
    }

    override fun doLoadDataset(page: Int) {
        // If no tab info has been set yet, the method returns before the loader count changes.
        val tabInfo = _tabInfo.value ?: return

        // The counter goes up once for each request in flight, and each callback takes it down
        // again, so overlapping loads stay balanced.
        _showLoader.value = _showLoader.value!! + 1
        requestQueue.add(
            WebServiceManager.getApis().getSolteTiaApi().booked<ApiResponse<List<SolteTiaModel>>>(
                getApplication<Application>(),
                // Tab index to booking status filter
                when (page) {
                    0 -> "Upcoming"
                    1 -> "Past"
                    2 -> "Cancelled"
                    else -> "Nope"
                },
                tabInfo.pageNumber,
                { response ->
                    val (_, data) = response
                    _showLoader.value = _showLoader.value!! - 1
                    if (data != null) {
                        // Only a full page means more pages may follow
                        tabInfo.moreData = data.isNotEmpty() && data.count() == PAGE_SIZE

                        // Items are added to the earlier pages, so the list grows as more pages
                        // load.
                        tabInfo.data.addAll(data)

                        refreshDataset()
                    }
                },
                { error ->
                    _showLoader.value = _showLoader.value!! - 1
                    _bookingsRequestError.value = error
                }
            ).apply {
                // The tag lets RequestQueue.cancelAll be called with the same value to find
                // requests from this model.
                setTag(name())
            }
        )
    }

    /**
     * Each branch sorts only when there are at least two items, and page indices other than 0, 1
     * or 2 stay unsorted.
     */
    override fun sortDataset(page: Int, data: MutableList<Timeable>) {
        when (page) {
            0 -> if (data.size > 1) {
                // Upcoming passes are sorted with the earliest start first.
                data.sortWith(compareBy { it.startTime() })
            }
            1, 2 -> if (data.size > 1) {
                // Past and cancelled passes are sorted with the most recent start first.
                data.sortWith(compareByDescending { it.startTime() })
            }
        }
    }
}
