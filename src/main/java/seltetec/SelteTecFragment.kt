/*
 * Builds the activity tab's main screen, a tab layout under a profile header. onCreateView sets up
 * the page view model and a separate header view model, each through its own factory of the same
 * kind, but only when the host activity is a ParentAppCompatActivity; otherwise getViewModel
 * returns null. onResume passes the view model's page title, or a fallback string, to the
 * no-account redirect. createPageFragment picks the sessions list for page 1 and a generic page
 * for every other position.
 */
package seltetec

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.Fragment
import androidx.lifecycle.ViewModelProvider
import com.mimevik.app.controller.activity.ParentAppCompatActivity
import com.mimevik.app.controller.fragment.other.tablayout.TabLayoutFragment
import com.mimevik.app.controller.fragment.tabactivity.main.SelteTecViewModel
import com.mimevik.app.controller.fragment.tabactivity.other.ActivityTabOtherFragment
import com.mimevik.app.controller.fragment.tabactivity.sessionslist.ActivityTabSessionsListPagerFragment
import com.mimevik.app.controller.viewmodelutil.ProfileHeaderCallbacks
import com.mimevik.app.fitnessfirst.R
import com.mimevik.app.manager.NoAccountManager
import com.mimevik.app.model.HomepageMessageTypeEnum
import com.mimevik.app.model.viewModel.MinimalProfileHeaderViewModel
import com.mimevik.app.ui.LoadingBar
import com.mimevik.app.util.Analytics
import com.mimevik.app.util.LokaliseAwareViewModelFactory
import com.mimevik.app.util.volley.VolleySingleton

/**
 * Main page of the activity tab: a tab layout below a profile header.
 */
class SelteTecFragment : TabLayoutFragment<SelteTecViewModel>(), ProfileHeaderCallbacks {
    /**
     * Set only in onCreateView when an application is available; otherwise stays null, and
     * onResume then uses the unknown string.
     */
    private var selteTecViewModel: SelteTecViewModel? = null
    private val analyticsScreen = Analytics.Screen.ACTIVITIES_MAIN
    override fun getViewModel(): SelteTecViewModel? {
        return selteTecViewModel
    }

    /**
     * Looked up through the header helper on every access rather than cached.
     */
    override val loader: LoadingBar?
        get() = ProfileHeaderCallbacks.ProfileHeaderHelper.findLoadingBar(this)

    override val showBackButton: Boolean
        get() = false

    /**
     * Header message type and text are not used by this screen; both callbacks do nothing.
     */
    override fun onMessageType(messageType: HomepageMessageTypeEnum?) {
        return
    }

    override fun onMessageText(messageText: String) {
        return
    }

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        val context = activity as? ParentAppCompatActivity
        val application = context?.application

        // View models are only set up when hosted by a ParentAppCompatActivity
        if (application != null) {
            // Scoped to this fragment as owner, so a recreated view gets the same instance while
            // the fragment lives.
            selteTecViewModel = ViewModelProvider(
                this, LokaliseAwareViewModelFactory(
                    application, VolleySingleton.getInstance(application)
                        .requestQueue, resources
                )
            )[SelteTecViewModel::class.java]
            // Follows the assignment, so getViewModel already returns the new instance when
            // observation begins.
            observeViewModel()

            // Passes this fragment twice, along with a header view model from a second provider
            // with an identical factory.
            ProfileHeaderCallbacks.ProfileHeaderHelper.observeHeader(
                this, this, ViewModelProvider(
                    this,
                    LokaliseAwareViewModelFactory(
                        application, VolleySingleton.getInstance(application)
                            .requestQueue, resources
                    )
                )[MinimalProfileHeaderViewModel::class.java]
            )
        }
        // Inflation happens whether or not the view models were set up.
        return inflater.inflate(R.layout.fragment_activity_tab_main, container, false)
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }

    override fun onResume() {
        super.onResume()
        // A null view model, such as outside a ParentAppCompatActivity, gives the unknown label as
        // the title.
        val title =
            selteTecViewModel?.pageTitle ?: getString(R.string.unknown)
        NoAccountManager.redirectWithTitle(this, title, false)
    }

    override fun createPageFragment(position: Int): Fragment {
        val fragment: Fragment
        // Only position 1 gets the sessions list, with 1 stored under the index argument;
        // positions 0, 2 and beyond all get ActivityTabOtherFragment with no arguments.
        if (position == 1) {
            fragment = ActivityTabSessionsListPagerFragment()
            val args = Bundle()
            args.putInt("index", position)
            fragment.setArguments(args)
        } else {
            fragment = ActivityTabOtherFragment()
        }
        return fragment
    }

    /**
     * Reports the fixed screen value held in analyticsScreen.
     */
    override val analyticsName: Analytics.Screen
        get() = analyticsScreen
}
