package com.mimevik.app.controller.fragment.tabhome.searchresults

import android.app.Application
import android.content.res.Resources
import android.view.View
import com.android.volley.RequestQueue
import com.android.volley.VolleyError
import com.google.gson.JsonObject
import com.mimevik.app.api.WebServiceManager
import com.mimevik.app.controller.activity.splash.SplashCallbackDispatcher
import com.mimevik.app.controller.fragment.other.bookablelistpager.BookableListPagerViewModel
import com.mimevik.app.fitnessfirst.R
import com.mimevik.app.model.ClassModel
import com.mimevik.app.model.interfaces.Timeable
import com.mimevik.app.model.responses.ApiResponse
import com.mimevik.app.util.SingleLiveEvent
import com.mimevik.app.util.livedataktx.MediatorLiveValue
import com.mimevik.app.util.livedataktx.MutableLiveValue
import com.mimevik.app.util.livedataktx.ObservableLiveData

/**
 * One topic-group tab of the class search results. Each page is searched with the filters of the
 * parent search screen ([filtersSource]) plus this tab's topic group; pages of 25 are appended.
 */
class HomeTabSearchResultPagerViewModel(
    application: Application,
    private val requestQueue: RequestQueue,
    r: Resources
) : BookableListPagerViewModel(application, requestQueue, r) {

    override val loadingStrings = listOf(R.string.app_search_results_loading_placeholder)
    override val noResultsStrings = listOf(R.string.app_search_results_empty_placeholder)

    /** The parent screen's view model, which holds the filters; set by the page fragment. */
    var filtersSource: HomeTabSearchResultViewModel? = null

    /** This page's tab: 0 is "All", any other position is the topic group at that position. */
    var tabPosition = 0

    private val _requestError = SingleLiveEvent<VolleyError>()
    val requestError: ObservableLiveData<VolleyError> = _requestError

    /** The try again button shows once a page failed, until it is tapped. */
    val tryAgainVisibility = MutableLiveValue<Int>().apply { value = View.GONE }

    /** Pull to refresh and try again are offered only while no search is running. */
    val controlsEnabled: ObservableLiveData<Boolean> = MediatorLiveValue<Boolean>().apply {
        addSource(_showLoader) { loading -> value = (loading ?: 0) == 0 }
    }

    override fun doLoadDataset(pos: Int) {
        val tabInfo = _tabInfo.value ?: return
        _showLoader.value = (_showLoader.value ?: 0) + 1
        requestQueue.add(
            WebServiceManager.getApis().getClassApi().search<Any?>(
                getApplication(),
                searchParameters(tabInfo.pageNumber),
                SplashCallbackDispatcher(1, this, tabInfo),
                SearchResultsErrorListener(this, 0)
            ).apply { setTag(name()) }
        )
    }

    /** Classes are listed in start order. */
    override fun sortDataset(index: Int, dataset: MutableList<Timeable>) {
        dataset.sortBy { it.startTime() }
    }

    /**
     * A full page (25) means another page may follow. The page is appended to the tab it was asked
     * for, even when the tab was reset meanwhile.
     */
    fun onSearchResultsFetched(tabInfo: TabInfo, response: ApiResponse<*>?) {
        _showLoader.value = (_showLoader.value ?: 1) - 1
        val classes = response?.data as? List<*> ?: return
        tabInfo.moreData = classes.size == PAGE_SIZE
        tabInfo.data.addAll(classes.filterIsInstance<ClassModel>())
        sortDataset(tabPosition, tabInfo.data)
        refreshDataset()
    }

    /**
     * The query of one page: topic or sub-topic, this tab's topic group, club or address,
     * instructor, start time and the advanced filters.
     */
    private fun searchParameters(page: Int): JsonObject = JsonObject().apply {
        addProperty("page", page)
        addProperty("pageSize", PAGE_SIZE)
        val filters = filtersSource ?: return@apply
        filters.topicFilter.value?.let { topicFilter ->
            topicFilter.subTopic?.id?.let { addProperty("sub_topic_id", it) }
            topicFilter.topic?.id?.let { addProperty("topic_id", it) }
        }
        if (tabPosition > 0 && filters.topicFilter.value?.isActive() != true) {
            filters.topicGroups.value?.getOrNull(tabPosition)?.topicIds
                ?.takeIf { it.isNotEmpty() }
                ?.let { addProperty("topic_id", it.joinToString(",")) }
        }
        filters.locationFilter.value?.let { location ->
            location.club?.id?.let { addProperty("club_id", it) }
            location.address?.let { place ->
                place.latitude?.let { addProperty("latitude", it) }
                place.longitude?.let { addProperty("longitude", it) }
            }
        }
        filters.instructorFilter.value?.id?.let { addProperty("instructor_id", it) }
        filters.timeFilter.value?.let { addProperty("date_from", it.timeInMillis / 1000) }
        filters.advancedFilters.value?.let { advanced ->
            addProperty("min_price", advanced.minPrice)
            addProperty("max_price", advanced.maxPrice)
            addProperty("max_distance", advanced.maxDistance)
            addProperty("restrict_brand", advanced.restrictBrand)
            addProperty("only_capacity", advanced.onlyCapacity)
            addProperty("only_available", advanced.onlyAvailable)
        }
    }

    companion object {
        private const val PAGE_SIZE = 25

        /** The failed page lowers the loader and is reported to the page fragment. */
        @JvmStatic
        fun onRequestError(viewModel: HomeTabSearchResultPagerViewModel, error: VolleyError) {
            viewModel._showLoader.value = (viewModel._showLoader.value ?: 1) - 1
            viewModel.tryAgainVisibility.value = View.VISIBLE
            viewModel._requestError.value = error
        }
    }
}
