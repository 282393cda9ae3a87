/*
 * Backs a paged list of bookable items for a pager fragment, where subclasses fetch data in
 * doLoadDataset and supply the sort order and per-tab strings. Loaded items live in the mutable
 * TabInfo held by _tabInfo, and the list that observers see is rebuilt only when refreshDataset
 * fires _datasetRefresh. The load counter in _showLoader drives both loaders and, together with
 * the selected tab index, the empty-state text. Reloads reset TabInfo to page one before fetching,
 * while loadNextPage raises the page number in place first.
 */
package com.mimevik.app.controller.fragment.other.bookablelistpager

import android.app.Activity
import android.app.Application
import android.content.res.Resources
import android.view.View

import androidx.lifecycle.LiveData
import androidx.lifecycle.map

import com.android.volley.RequestQueue

import com.mimevik.app.controller.adapter.BookableAdapter
import com.mimevik.app.controller.fragment.LokaliseAwareAndroidViewModel
import com.mimevik.app.fitnessfirst.R
import com.mimevik.app.model.ClassModel
import com.mimevik.app.model.interfaces.Timeable
import com.mimevik.app.util.SingleLiveEvent
import com.mimevik.app.util.AppUtils
import com.mimevik.app.util.replaceMatching
import com.mimevik.app.util.livedataktx.MediatorLiveValue
import com.mimevik.app.util.livedataktx.MutableLiveValue
import com.mimevik.app.util.livedataktx.ObservableLiveData

abstract class BookableListPagerViewModel(
    application: Application,
    private val requestQueue: RequestQueue,
    resources: Resources
) : LokaliseAwareAndroidViewModel(application, resources) {

    /**
     * Called with the current tab index by loadNextPage and reloadDataset, after pageNumber has
     * already been set, so an implementation can read the page to fetch from _tabInfo.
     */
    abstract fun doLoadDataset(pos: Int)

    private companion object {
        private fun updateNoResultText(
            viewModel: BookableListPagerViewModel,
            mediator: MediatorLiveValue<String?>,
            resources: Resources
        ) = viewModel._index.value?.let { pos ->
            viewModel._showLoader.value?.let { loading ->
                val strings = if (loading > 0) viewModel.loadingStrings else viewModel.noResultsStrings
                // Loading strings are used while the counter is above zero, otherwise no-result
                // strings, picked by tab index; for example, index 2 with only two entries falls
                // back to no_result_found.
                mediator.value = if (pos < strings.size) resources.getString(strings[pos]) else resources.getString(R.string.no_result_found)
            }
        }

        private fun mapDataset(
            viewModel: BookableListPagerViewModel,
            application: Application,
            refresh: Boolean?
        ): List<Timeable> = viewModel._tabInfo.value?.let { tabInfo ->
            viewModel._index.value?.let { pos ->
                val originalDataset = tabInfo.data
                // sortDataset receives the same list that is then sectioned, so any in-place
                // ordering it applies carries into the adapter dataset.
                viewModel.sortDataset(pos, originalDataset)
                BookableAdapter.createSectionedDataset(application, originalDataset, viewModel.recyclerHasHeaders, viewModel.sortBy)
            }
        } ?: listOf()

        // The first page shows the full loader; later pages use the pagination loader
        private fun mapShowLoader(viewModel: BookableListPagerViewModel, showLoader: Int?): Int? {
            val tabInfo = viewModel._tabInfo.value ?: return 0
            return if (tabInfo.pageNumber != 1) {
                0
            } else {
                showLoader
            }
        }

        private fun onIndexChangedNoResultText(viewModel: BookableListPagerViewModel, mediator: MediatorLiveValue<String?>, resources: Resources, pos: Int?) {
            updateNoResultText(viewModel, mediator, resources)
        }

        // A null list counts as empty, so the results view is hidden until the first refresh.
        private fun mapResultsVisibility(dataset: List<Timeable>?): Int = if (dataset.isNullOrEmpty()) View.GONE else View.VISIBLE

        private fun onLoaderChangedNoResultText(viewModel: BookableListPagerViewModel, mediator: MediatorLiveValue<String?>, resources: Resources, loading: Int?) {
            updateNoResultText(viewModel, mediator, resources)
        }

        // Anything other than VISIBLE, including null, shows the no-result view.
        private fun mapNoResultVisibility(resultsVisibility: Int?): Int = if (resultsVisibility == View.VISIBLE) View.GONE else View.VISIBLE

        // The mapped values of a source, as a live value the fragments observe
        private fun <S, T> observable(source: LiveData<S>, mapper: (S?) -> T?): ObservableLiveData<T> =
            MediatorLiveValue<T>().apply { addSource(source) { value = mapper(it) } }

        private fun mapPaginationLoader(viewModel: BookableListPagerViewModel, showLoader: Int?): Int? {
            val tabInfo = viewModel._tabInfo.value ?: return 0
            // Only pages after the first show the pagination loader; for example, page 3 while
            // loading 1 gives 1 here and 0 for the full loader.
            return if (tabInfo.pageNumber <= 1) 0 else showLoader
        }
    }

    data class TabInfo(
        var data: MutableList<Timeable>,
        var pageNumber: Int = 1,
        var moreData: Boolean = true
    )

    /**
     * Starts as an empty first page with moreData true, which lets loadDatasetIfNecessary start
     * the first fetch.
     */
    val _tabInfo = MutableLiveValue<TabInfo>().apply { value = TabInfo(mutableListOf()) }
    val _datasetRefresh = SingleLiveEvent<Boolean?>()
    // Greater than zero while a load is running
    val _showLoader = MutableLiveValue<Int>().apply { value = 0 }

    abstract val loadingStrings: List<Int>
    abstract val noResultsStrings: List<Int>
    abstract fun sortDataset(index: Int, dataset: MutableList<Timeable>)
    @Suppress("LeakingThis")
    private val _index = MutableLiveValue<Int>().apply { value = 0 }
    open val sortBy = BookableAdapter.Companion.DatasetType.BY_DAY
    open val recyclerHasHeaders = true
    open val recyclerPaddingTop = 0
    open val recyclerPaddingBottom = 0
    open val recyclerPaddingStart = 0
    open val recyclerPaddingEnd = 0
    open val recyclerItemSpacing = AppUtils.dpToPx(application, 1)
    open val recyclerHeadersAreSticky = true

    /**
     * Recomputed only when _datasetRefresh fires, not when _tabInfo changes, so any change to the
     * items needs a refreshDataset call afterwards.
     */
    open val dataset: LiveData<List<Timeable>> = _datasetRefresh.map { refresh -> mapDataset(this, application, refresh) }

    open val showLoader: ObservableLiveData<Int> = observable(_showLoader) { loading -> mapShowLoader(this, loading) }

    open val resultsVisibility: LiveData<Int> = dataset.map { list -> mapResultsVisibility(list) }

    open val noResultVisibility: LiveData<Int> = resultsVisibility.map { visibility -> mapNoResultVisibility(visibility) }

    open val showPaginationLoader: ObservableLiveData<Int> = observable(_showLoader) { loading -> mapPaginationLoader(this, loading) }

    /**
     * Either source recomputes the text, and both handlers ignore the value passed in and read the
     * current index and counter instead.
     */
    val noResultText = MediatorLiveValue<String?>().also { liveData ->
        liveData.addSource(_index) { pos -> onIndexChangedNoResultText(this, liveData, resources, pos) }
        liveData.addSource(_showLoader) { loading -> onLoaderChangedNoResultText(this, liveData, resources, loading) }
    }

    open fun resetTabInfo() {
        _tabInfo.value = TabInfo(mutableListOf())
        refreshDataset()
    }

    /**
     * Starts a fetch only when nothing is loaded, more data may exist and no load is running, so a
     * resume during a load doesn't start a second one.
     */
    fun loadDatasetIfNecessary() {
        _tabInfo.value?.let { tabInfo ->
            if (tabInfo.data.isEmpty() && tabInfo.moreData && _showLoader.value == 0) {
                reloadDataset()
            }
        }
    }

    fun setIndex(index: Int) {
        _index.value = index
    }

    fun loadNextPage() {
        _index.value?.let { pos ->
            _tabInfo.value?.let { tabInfo ->
                if (tabInfo.moreData) {
                    _tabInfo.value?.let {
                        // The TabInfo object is mutated rather than replaced, so no new value is
                        // set on _tabInfo before doLoadDataset reads the page.
                        it.pageNumber++
                    }
                    doLoadDataset(pos)
                }
            }
        }
    }

    fun refreshDataset() {
        _datasetRefresh.value = true
    }

    /**
     * Resetting first empties the visible list and sets page one before the fetch begins.
     */
    fun reloadDataset() {
        _index.value?.let { pos ->
            resetTabInfo()
            doLoadDataset(pos)
        }
    }

    fun replaceClass(classModel: ClassModel) {
        _tabInfo.value?.let { tabInfo ->
            tabInfo.data = replaceMatching(classModel, tabInfo.data) { matchModel ->
                if (matchModel is ClassModel && matchModel.id == classModel.id && matchModel.countryCode == classModel.countryCode) {
                    // The replacement takes over the old item's header position so that it stays
                    // in the same section.
                    classModel.headerPosition = matchModel.headerPosition
                    true
                } else {
                    false
                }
            }.toMutableList()
            // The new list is assigned to the existing TabInfo, so the dataset must be remapped
            // explicitly.
            refreshDataset()
        }
    }

    open fun onResume(activity: Activity) {
        loadDatasetIfNecessary()
    }

    open fun onPullToRefresh(activity: Activity) {
        reloadDataset()
    }
}
