/*
 * A single pager page that lists the day's bookings. It gets its own view model from a provider
 * scoped to this fragment, but only when the host activity is a ParentAppCompatActivity. It
 * observes the view model's load errors for the lifetime of the view. It also adds a local
 * broadcast receiver that reloads the dataset whenever a class is booked or canceled. The receiver
 * is added and removed inside the base class's loaded-receiver hooks, and each override calls
 * super before doing its own work.
 */
package com.mimevik.app.controller.fragment.tabbooking.bookingsoftheday.pager

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.lifecycle.ViewModelProvider
import androidx.localbroadcastmanager.content.LocalBroadcastManager
import com.mimevik.app.controller.activity.ParentAppCompatActivity
import com.mimevik.app.controller.fragment.other.bookablelistpager.BookableListPagerFragment
import com.mimevik.app.controller.fragment.tabactivity.sessionslist.VolleyErrorObserver
import com.mimevik.app.controller.fragment.tabbooking.bookingsoftheday.BookingTabBookingsOfTheDayFragment
import com.mimevik.app.controller.fragment.tabbooking.bookingsoftheday.BookingTabBookingsOfTheDayViewModel
import com.mimevik.app.fitnessfirst.R
import com.mimevik.app.util.Analytics
import com.mimevik.app.util.LokaliseAwareViewModelFactory
import com.mimevik.app.util.volley.VolleySingleton

class BookingsOfTheDayListPagerFragment :
    BookableListPagerFragment<BookingTabBookingsOfTheDayViewModel, BookingTabBookingsOfTheDayFragment, BookingsOfTheDayListPagerViewModel>() {

    override val analyticsName = Analytics.Screen.BOOKINGS_OF_THE_DAY
    /**
     * Stays null until onCreateView runs under a ParentAppCompatActivity with an application.
     */
    override var viewModel: BookingsOfTheDayListPagerViewModel? = null

    override fun registerClassLoadedReceiver() {
        super.registerClassLoadedReceiver()

        // Any exception during registration is printed and swallowed, so the base registration
        // done by super still stands.
        try {
            activity?.let {
                LocalBroadcastManager.getInstance(it).run {
                    // Both broadcast actions go to the same receiver, so either a booking or a
                    // cancellation triggers one reload.
                    registerReceiver(
                        reloadReceiver,
                        IntentFilter("classBooked")
                    )
                    // getInstance returns the same per-process manager that is used just above, so
                    // both filters are registered on one manager.
                    LocalBroadcastManager.getInstance(it).registerReceiver(
                        reloadReceiver,
                        IntentFilter("classCanceled")
                    )
                }
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    override fun unregisterClassLoadedReceiver() {
        super.unregisterClassLoadedReceiver()
        try {
            activity?.let {
                // A single unregister call removes the receiver from every filter it was
                // registered with, including both the booked and canceled actions.
                LocalBroadcastManager.getInstance(it).unregisterReceiver(reloadReceiver)
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    /**
     * Does nothing if a broadcast arrives while the view model is still null.
     */
    private val reloadReceiver = object : BroadcastReceiver() {
        override fun onReceive(context: Context?, intent: Intent?) {
            viewModel?.reloadDataset()
        }
    }

    override fun onCreateView(
            inflater: LayoutInflater,
            container: ViewGroup?,
            savedInstanceState: Bundle?
    ): View? {
        (activity as? ParentAppCompatActivity)?.let { listener ->
            listener.application?.let {
                val requestQueue = VolleySingleton.getInstance(it).requestQueue
                val factory = LokaliseAwareViewModelFactory(it, requestQueue, resources)
                val provider = ViewModelProvider(this, factory)
                val model =
                    provider.get(BookingsOfTheDayListPagerViewModel::class.java)

                // Errors are observed against the view's lifecycle, with the activity passed in as
                // the listener that handles them.
                model.loadBookingsOfTheDayError.observe(
                    viewLifecycleOwner,
                    VolleyErrorObserver(listener, 1)
                )
                // The view model is assigned before observeViewModel is called, so the overridden
                // property is already non-null when it runs.
                viewModel = model
                observeViewModel()
            }
        }

        return inflater.inflate(R.layout.fragment_bookable_list_tab_pager, container, false)
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }

    companion object {
        /**
         * The argument key under which the host fragment stores this page's position.
         */
        const val INITIAL_INDEX = "index"
    }
}
