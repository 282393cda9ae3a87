/*
 * Shows a tabbed screen whose view model is created in onCreateView; each page is a
 * PassListTabFragment that receives its position. onResume reads the view model's page title,
 * falls back to the unknown string, and wires the back button only when
 * NoAccountManager.redirectBackable returns false.
 */
package app.soltetia

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageButton
import androidx.fragment.app.Fragment
import androidx.lifecycle.ViewModelProvider
import app.passlist.PassListTabFragment
import com.mimevik.app.controller.fragment.auth.loginemail.OnClickDispatcher
import com.mimevik.app.controller.fragment.other.tablayout.TabLayoutFragment
import com.mimevik.app.controller.fragment.tabhome.mypasses.HomeTabMyPassesViewModel
import com.mimevik.app.fitnessfirst.R
import com.mimevik.app.manager.NoAccountManager
import com.mimevik.app.util.Analytics
import com.mimevik.app.util.LokaliseAwareViewModelFactory
import com.mimevik.app.util.volley.VolleySingleton

class BackNavigationFragment : TabLayoutFragment<HomeTabMyPassesViewModel>() {

    override val analyticsName = Analytics.Screen.DAILY_PASS_BOOKED_MAIN
    /**
     * Stays null until onCreateView finds an application, so getViewModel and onResume must allow
     * null.
     */
    private var viewModel: HomeTabMyPassesViewModel? = null

    override fun getViewModel(): HomeTabMyPassesViewModel? = viewModel

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {

        // Without an attached activity or application, no view model is created and
        // observeViewModel is not called.
        activity?.application?.let { context ->
            val application = context
            val queue =
                VolleySingleton.getInstance(application).requestQueue
            val lokaliseContext =
                LokaliseAwareViewModelFactory(application, queue, resources)
            viewModel =
                ViewModelProvider(
                    this,
                    lokaliseContext
                ).get(HomeTabMyPassesViewModel::class.java)

            observeViewModel()
        }
        return inflater.inflate(R.layout.fragment_home_tab_my_passes, container, false)
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }

    override fun onResume() {
        super.onResume()

        // If onCreateView skipped creating the view model, the title falls back to
        // R.string.unknown.
        val screenTitle = viewModel?.pageTitle ?: getString(R.string.unknown)
        if (!NoAccountManager.redirectBackable(this, screenTitle)) {
            // The inflated layout must contain backButton, or setOnClickListener is called on
            // null.
            requireView().findViewById<ImageButton>(R.id.backButton).setOnClickListener(OnClickDispatcher(this, 2))
        }
    }

    override fun createPageFragment(position: Int): Fragment {
        return PassListTabFragment().apply {
            // Each page gets a new Bundle holding its position under "index", so page 2 gets index
            // 2.
            arguments = Bundle().apply {
                putInt("index", position)
            }
        }
    }

    companion object {
        @JvmField
        val ZERO = 0
    }
}
