/*
 * Shows one tab page of the class search results and connects it to its page view model.
 * onCreateView builds that view model, points it at the parent screen's view model for the filters
 * and sets its tab from the INDEX argument. onViewCreated runs later and relies on that view
 * model: it wires the view model's error, controls and try again values to observers and hooks up
 * the try again button.
 */
package com.mimevik.app.controller.fragment.tabhome.searchresults

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.lifecycle.ViewModelProvider
import app.listeners.ObserverDispatcher
import com.mimevik.app.controller.dialog.SwitchingObserver
import com.mimevik.app.controller.fragment.auth.loginforgotpassword.LoaderObserver
import com.mimevik.app.controller.fragment.other.bookablelistpager.BookableListPagerFragment
import com.mimevik.app.fitnessfirst.R
import com.mimevik.app.ui.AnimatedButton
import com.mimevik.app.util.Analytics
import com.mimevik.app.util.LokaliseAwareViewModelFactory
import com.mimevik.app.util.volley.VolleySingleton

/**
 * One tab of the class search results. It searches with the parent screen's filters and searches
 * again whenever the parent reports changed filters.
 */
class HomeTabSearchResultPagerFragment :
    BookableListPagerFragment<HomeTabSearchResultViewModel, HomeTabSearchResultFragment, HomeTabSearchResultPagerViewModel>() {

    override val analyticsName = Analytics.Screen.SEARCH_RESULTS

    override var viewModel: HomeTabSearchResultPagerViewModel? = null

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        val application = requireActivity().application
        val factory = LokaliseAwareViewModelFactory(application, VolleySingleton.getInstance(application).requestQueue, resources)
        // The provider is scoped to this fragment, so a recreated view gets the same view model
        // back, and its filters source and tab are set again on each call.
        viewModel = ViewModelProvider(this, factory)[HomeTabSearchResultPagerViewModel::class.java].apply {
            filtersSource = getParentViewModel()
            // A missing argument gives tab 0, which the page view model searches without a topic
            // group.
            tabPosition = arguments?.getInt(INDEX) ?: 0
        }
        return inflater.inflate(R.layout.fragment_home_tab_search_result_pager, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        observeViewModel()
        viewModel?.let { model ->
            model.requestError.observe(viewLifecycleOwner, SwitchingObserver(10, this))
            model.controlsEnabled.observe(viewLifecycleOwner, ObserverDispatcher(10, this))
            model.tryAgainVisibility.observe(viewLifecycleOwner, LoaderObserver(12, this))
        }
        // Only a true value reloads; false, null or a missing parent view model does nothing. The
        // observers here use the view lifecycle, so they end with the view.
        getParentViewModel()?.reloadPagerFragments?.observe(viewLifecycleOwner) { reload ->
            if (reload == true) viewModel?.reloadDataset()
        }
        view.findViewById<AnimatedButton>(R.id.tryAgainButton)?.setOnClickListener {
            // The button hides itself before searching again, and only a failed page shows it
            // again.
            viewModel?.tryAgainVisibility?.value = View.GONE
            viewModel?.reloadDataset()
        }
    }

    companion object {
        /** Argument with the tab position, as the base class reads it. */
        const val INDEX = "index"
    }
}
