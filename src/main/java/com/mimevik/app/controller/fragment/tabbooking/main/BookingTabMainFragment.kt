/*
 * Hosts the bookings screen as a tab layout whose pages are BookingTabPageFragment instances, and
 * drives a bottom call-to-action bar from its view model. onCreateView builds
 * BookingTabMainViewModel through LokaliseAwareViewModelFactory, binds five of its LiveData values
 * to the bar's views, stores the model and only then calls observeViewModel(). onViewCreated makes
 * the bar open the bookings-of-the-day screen.
 */
package com.mimevik.app.controller.fragment.tabbooking.main

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageButton
import android.widget.LinearLayout
import android.widget.TextView
import androidx.fragment.app.Fragment
import androidx.lifecycle.ViewModelProvider
import com.mimevik.app.controller.fragment.other.tablayout.TabLayoutFragment
import com.mimevik.app.controller.fragment.tabbooking.bookingsoftheday.BookingTabBookingsOfTheDayFragment
import com.mimevik.app.controller.fragment.tabbooking.main.pager.BookingTabPageFragment
import com.mimevik.app.fitnessfirst.R
import com.mimevik.app.manager.NoAccountManager
import com.mimevik.app.util.Analytics
import com.mimevik.app.util.LokaliseAwareViewModelFactory
import com.mimevik.app.util.volley.VolleySingleton
import extensions.setOnClickAction

class BookingTabMainFragment : TabLayoutFragment<BookingTabMainViewModel>() {

    override val analyticsName = Analytics.Screen.BOOKINGS_MAIN

    override val showBackButton get() = false

    /**
     * Only set in onCreateView, and stays null if the fragment had no activity application at that
     * point.
     */
    private var viewModel: BookingTabMainViewModel? = null

    override fun getViewModel(): BookingTabMainViewModel? = viewModel

    /**
     * The bottom bar of the current view, looked up on each use: null views while there is no
     * view.
     */
    private val bottomCTAItem get() = BottomCTAItem(view)

    /**
     * Wraps the three bottom bar views found under the given root. Each field is null when the
     * root is null or lacks that id.
     */
    class BottomCTAItem(view: View?) {
        val layout: LinearLayout? = view?.findViewById(R.id.bottomCTAlayout)
        val text: TextView? = view?.findViewById(R.id.bottomCTAtext)
        val iconRight: ImageButton? = view?.findViewById(R.id.bottomCTAchevron)
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        val application = activity?.application
        if (application != null) {
            val viewModelFactory = LokaliseAwareViewModelFactory(
                    application,
                    VolleySingleton.getInstance(application).requestQueue,
                    resources
            )
            val viewModel = ViewModelProvider(
                    this, viewModelFactory
            ).get(BookingTabMainViewModel::class.java)
            // LiveData only delivers to observers whose owner is at least started, which happens
            // after onCreateView has returned the inflated layout. So bottomCTAItem finds the
            // views inside these callbacks, even though view is still null while this method runs.
            viewModel.bottomCtaVisibility.observe(viewLifecycleOwner) { visibility -> bottomCTAItem.layout?.visibility = visibility }
            viewModel.bottomCtaText.observe(viewLifecycleOwner) { text -> bottomCTAItem.text?.text = text }
            viewModel.bottomCtaBackgroundColor.observe(viewLifecycleOwner) { backgroundColor -> bottomCTAItem.layout?.setBackgroundColor(backgroundColor) }
            viewModel.bottomCtaTextColor.observe(viewLifecycleOwner) { textColor -> bottomCTAItem.text?.setTextColor(textColor) }
            viewModel.bottomCtaChevronColorFilter.observe(viewLifecycleOwner) { chevronColorFilter -> bottomCTAItem.iconRight?.setColorFilter(chevronColorFilter) }
            // Set before observeViewModel(), which can reach it through getViewModel().
            this.viewModel = viewModel
            observeViewModel()
        }
        return inflater.inflate(R.layout.fragment_booking_tab_main, container, false)
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }

    override fun onResume() {
        super.onResume()
        // Falls back to the unknown-title string when no view model was built in onCreateView.
        val pageTitle = viewModel?.pageTitle ?: getString(R.string.unknown)
        NoAccountManager.redirectWithTitle(this, pageTitle, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Tapping the bar hands a fresh bookings-of-the-day fragment to startFragment.
        requireView().findViewById<LinearLayout>(R.id.bottomCTAlayout)?.setOnClickAction {
            startFragment(BookingTabBookingsOfTheDayFragment())
        }
    }

    /**
     * The page index reaches the new BookingTabPageFragment only through its arguments, under the
     * "index" key.
     */
    override fun createPageFragment(index: Int): Fragment = BookingTabPageFragment().apply {
        arguments = Bundle().apply {
            putInt("index", index)
        }
    }

    companion object {
        const val DEFAULT_INDEX = 0
    }

}
