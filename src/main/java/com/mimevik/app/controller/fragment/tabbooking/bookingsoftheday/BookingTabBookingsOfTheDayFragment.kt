/*
 * A tab-layout screen for the day's bookings that shows a back button and an info action in its
 * header. When the view is created it gets its view model from a provider scoped to this fragment,
 * using a factory fed with the application, the shared Volley request queue and the resources, and
 * then starts observing it. On resume it passes the view model's page title to NoAccountManager.
 * Each page of the layout is a BookingsOfTheDayListPagerFragment that receives its position as an
 * argument.
 */
package com.mimevik.app.controller.fragment.tabbooking.bookingsoftheday

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageButton
import androidx.fragment.app.Fragment
import androidx.lifecycle.ViewModelProvider
import com.mimevik.app.controller.dialog.InfoDialog
import com.mimevik.app.controller.fragment.other.tablayout.TabLayoutFragment
import com.mimevik.app.controller.fragment.tabbooking.bookingsoftheday.pager.BookingsOfTheDayListPagerFragment
import com.mimevik.app.fitnessfirst.R
import com.mimevik.app.manager.NoAccountManager
import com.mimevik.app.util.Analytics
import com.mimevik.app.util.LokaliseAwareViewModelFactory
import com.mimevik.app.util.volley.VolleySingleton
import extensions.setOnClickAction

class BookingTabBookingsOfTheDayFragment : TabLayoutFragment<BookingTabBookingsOfTheDayViewModel>() {
    override val analyticsName: Analytics.Screen
        get() = Analytics.Screen.BOOKINGS_OF_THE_DAY
    override val showBackButton: Boolean
        get() = true

    /**
     * Stays null until onCreateView runs while the activity has an application, and getViewModel
     * returns it as is, so callers must handle null.
     */
    private var viewModel: BookingTabBookingsOfTheDayViewModel? = null

    override fun getViewModel(): BookingTabBookingsOfTheDayViewModel? = viewModel

    override fun onCreateView(
            inflater: LayoutInflater,
            container: ViewGroup?,
            savedInstanceState: Bundle?
    ): View? {
        // With no activity or application, no view model is created and nothing is observed, but
        // the layout is still inflated and returned.
        activity?.application?.let {
            val requestQueue = VolleySingleton.getInstance(it).requestQueue
            val factory = LokaliseAwareViewModelFactory(it, requestQueue, resources)
            // The provider is keyed to this fragment, so repeated calls return the same view model
            // instance for as long as the fragment's store keeps it.
            val provider = ViewModelProvider(this, factory)
            viewModel = provider.get(BookingTabBookingsOfTheDayViewModel::class.java)
            observeViewModel()
        }

        return inflater.inflate(R.layout.fragment_booking_tab_bookings_of_the_day, container, false)
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }

    override fun onResume() {
        super.onResume()
        // If the view model is not set yet, the localized "unknown" string is used as the title
        // instead.
        NoAccountManager.redirectWithTitle(this, viewModel?.pageTitle ?: getString(R.string.unknown), false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // Back goes through the activity's back-press dispatcher, so it behaves like the system
        // back action.
        requireView().findViewById<ImageButton>(R.id.backButton)?.let {
            it.setOnClickAction {
                activity?.onBackPressedDispatcher?.onBackPressed()
            }
        }

        // The action icon is made visible before its click handler is attached below.
        requireView().findViewById<ImageButton>(R.id.iconAction)?.setVisibility(View.VISIBLE)

        requireView().findViewById<ImageButton>(R.id.iconAction)?.let {
            it.setOnClickAction {
                activity?.let {
                    // The lambda handed to the dialog calls trackScreen, so this screen's
                    // analytics event is sent again whenever the dialog invokes it.
                    InfoDialog(
                        0,
                        it
                    ) { trackScreen() }.show()
                }
            }
        }
    }

    /**
     * Each page gets a fresh fragment whose arguments carry the page position i under
     * INITIAL_INDEX.
     */
    override fun createPageFragment(i: Int): Fragment = BookingsOfTheDayListPagerFragment().apply {
        arguments = Bundle().apply {
            putInt(BookingsOfTheDayListPagerFragment.INITIAL_INDEX, i)
        }
    }
}
