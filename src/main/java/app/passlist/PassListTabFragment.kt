/*
 * Shows one tab of the member's booked day passes inside the shared bookable-list pager.
 * onCreateView gets the pager view model from a provider scoped to this fragment, sends the
 * model's booking request errors to the common error handler, stores the model in viewModel and
 * calls observeViewModel, all before inflating the layout. When no activity is attached, none of
 * that runs and only the layout is returned.
 */
package app.passlist

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.lifecycle.ViewModelProvider
import app.soltetia.BackNavigationFragment
import com.mimevik.app.controller.fragment.other.bookablelistpager.BookableListPagerFragment
import com.mimevik.app.controller.fragment.tabhome.mypasses.HomeTabMyPassesViewModel
import com.mimevik.app.controller.fragment.tabhome.mypasses.pager.HomeTabBookedDailyPassesListPagerViewModel
import com.mimevik.app.fitnessfirst.R
import com.mimevik.app.util.Analytics
import com.mimevik.app.util.LokaliseAwareViewModelFactory
import com.mimevik.app.util.volley.VolleyErrorHandler
import com.mimevik.app.util.volley.VolleySingleton

/**
 * One tab of "my passes" (upcoming, past or cancelled, by the "index" argument): the member's
 * day passes, paged. Tapping a pass opens its details.
 */
class PassListTabFragment :
    BookableListPagerFragment<HomeTabMyPassesViewModel, BackNavigationFragment, HomeTabBookedDailyPassesListPagerViewModel>() {

    override val analyticsName = Analytics.Screen.DAILY_PASS_BOOKED_MAIN
    /**
     * Stays null until onCreateView runs with an attached activity; if activity is null at that
     * point it remains null.
     */
    override var viewModel: HomeTabBookedDailyPassesListPagerViewModel? = null

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        // Built before the base's onViewCreated, which sets the list up from the view model.
        activity?.let { activity ->
            val application = activity.application
            // The factory is given the app's request queue and resources so the view model it
            // builds can make network requests and read text.
            val requestQueue = VolleySingleton.getInstance(application).requestQueue
            // The provider is scoped to this fragment, so the model outlives configuration changes
            // and the factory only runs when no model exists yet.
            val model = ViewModelProvider(this, LokaliseAwareViewModelFactory(application, requestQueue, resources))
                .get(HomeTabBookedDailyPassesListPagerViewModel::class.java)
            // The observer is tied to the view's lifecycle, so it stops receiving errors once the
            // view is destroyed, and each error goes to the shared handler along with the
            // activity.
            model.bookingsRequestError.observe(viewLifecycleOwner) { error ->
                VolleyErrorHandler.handleError(activity, error, null, false, false)
            }
            viewModel = model
            observeViewModel()
        }
        // attachToRoot is false because the fragment machinery adds the returned view to the
        // container itself.
        return inflater.inflate(R.layout.fragment_bookable_list_tab_pager, container, false)
    }
}
