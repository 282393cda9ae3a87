package com.mimevik.app.controller.fragment.tabbooking.main.pager

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.lifecycle.ViewModelProvider
import com.mimevik.app.controller.activity.ParentAppCompatActivity
import com.mimevik.app.controller.fragment.auth.loginforgotpassword.LoaderObserver
import com.mimevik.app.controller.fragment.other.bookablelistpager.BookableListPagerFragment
import com.mimevik.app.controller.fragment.tabactivity.sessionslist.VolleyErrorObserver
import com.mimevik.app.controller.fragment.tabbooking.main.BookingTabMainFragment
import com.mimevik.app.controller.fragment.tabbooking.main.BookingTabMainViewModel
import com.mimevik.app.fitnessfirst.R
import com.mimevik.app.util.Analytics
import com.mimevik.app.util.LokaliseAwareViewModelFactory
import com.mimevik.app.util.volley.VolleySingleton

/**
 * One page of the bookings tab (upcoming, waitlist, past or cancelled, from the "index" argument).
 */
class BookingTabPageFragment :
    BookableListPagerFragment<BookingTabMainViewModel, BookingTabMainFragment, MyBookingsListPagerViewModel>() {

    override val analyticsName = Analytics.Screen.BOOKINGS_MAIN
    override var viewModel: MyBookingsListPagerViewModel? = null

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        (activity as? ParentAppCompatActivity)?.let { listener ->
            listener.application?.let {
                // Without a ParentAppCompatActivity host no model is built and viewModel stays null.
                val requestQueue = VolleySingleton.getInstance(it).requestQueue
                val factory = LokaliseAwareViewModelFactory(it, requestQueue, resources)
                val model = ViewModelProvider(this, factory).get(MyBookingsListPagerViewModel::class.java)
                // The list errors and the bookings-of-the-day errors each open the error handling
                // of the activity; both observers go away with the view.
                model.bookingsRequestError.observe(viewLifecycleOwner, LoaderObserver(9, listener))
                model.loadBookingsOfTheDayError.observe(viewLifecycleOwner, VolleyErrorObserver(listener, 1))
                // Assigned before observeViewModel, which reads viewModel.
                viewModel = model
                observeViewModel()
            }
        }

        return inflater.inflate(R.layout.fragment_bookable_list_tab_pager, container, false)
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }
}
