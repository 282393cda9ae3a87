package com.mimevik.app.controller.fragment.tabactivity.sessionslist

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.lifecycle.ViewModelProvider
import androidx.recyclerview.widget.RecyclerView
import com.mimevik.app.controller.activity.ParentAppCompatActivity
import com.mimevik.app.controller.adapter.MembershipWithQrCodeAdapter
import com.mimevik.app.controller.dialog.SwitchingObserver
import com.mimevik.app.controller.fragment.auth.loginforgotpassword.LoaderObserver
import com.mimevik.app.controller.fragment.other.bookablelistpager.BookableListPagerFragment
import com.mimevik.app.controller.fragment.tabactivity.main.SelteTecViewModel
import com.mimevik.app.fitnessfirst.R
import com.mimevik.app.ui.SpacingItemDecoration
import com.mimevik.app.util.Analytics
import com.mimevik.app.util.LokaliseAwareViewModelFactory
import com.mimevik.app.util.AppUtils
import com.mimevik.app.util.setupTopMargin
import com.mimevik.app.util.volley.VolleySingleton
import helpers.attachSnapHelper
import seltetec.SelteTecFragment

class ActivityTabSessionsListPagerFragment :
    BookableListPagerFragment<SelteTecViewModel, SelteTecFragment, ActivityTabSessionsListPagerViewModel>() {

    /**
     * Attached view model.
     */
    override var viewModel: ActivityTabSessionsListPagerViewModel? = null
    private var layoutManager: NonScrollingLinearLayoutManager? = null
    var adapter2: MembershipWithQrCodeAdapter? = null

    /**
     * @return analytics name
     */
    override val analyticsName = Analytics.Screen.ACTIVITIES_MAIN

    /**
     * Called to have the fragment instantiate its user interface view.
     * @param inflater The LayoutInflater object that can be used to inflate any views in the fragment.
     * @param container If non-null, this is the parent view that the fragment's UI should be attached to. The fragment should not add the view itself, but this can be used to generate the LayoutParams of the view.
     * @param savedInstanceState If non-null, this fragment is being re-constructed from a previous saved state.
     * @return Return the View for the fragment's UI, or null.
     */
    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        val activity = activity
        if (activity is ParentAppCompatActivity) {
            val application = activity.application
            if (null != application) {
                // The model is scoped to this fragment, so the same instance is returned across
                // view recreations while the fragment's ViewModelStore lives.
                val model = ViewModelProvider(this, LokaliseAwareViewModelFactory(application, VolleySingleton.getInstance(application).requestQueue, resources)).get(ActivityTabSessionsListPagerViewModel::class.java)
                // Added to the fragment's lifecycle, not the view's, so it follows the whole
                // fragment lifecycle.
                lifecycle.addObserver(model)
                // These observers use viewLifecycleOwner, so they are dropped when the view is
                // destroyed and added again with the next view.
                model.sessionsRequestError.observe(viewLifecycleOwner, VolleyErrorObserver(activity, 0))
                model.membershipWithQrCodeDataset.observe(viewLifecycleOwner, LoaderObserver(8, this))
                model.qrSelectionContainerVisibility.observe(viewLifecycleOwner) { visibility -> view?.findViewById<View>(R.id.qrSelectionContainer)?.visibility = visibility }
                model.membershipSelectionIndex.observe(viewLifecycleOwner, SwitchingObserver(7, this))


                // The adapter is built before onViewCreated attaches it to the list. Without a
                // ParentAppCompatActivity and its application it stays null and the list gets no
                // adapter.
                adapter2 = MembershipWithQrCodeAdapter(model.timeLeft, model.qrReloadEnabled).apply {
                    // A tapped card becomes the selected membership.
                    qrState.observe(viewLifecycleOwner) { index -> model.onMembershipClicked(index) }
                }
                // reload runs on every view creation, so coming back from the back stack requests
                // the data again.
                model.reload()
                // viewModel reads this field, so it stays null if the activity check above fails.
                // It is set before observeViewModel runs.
                viewModel = model
                observeViewModel()
            }
        }

        // Inflate the layout for this fragment
        return inflater.inflate(R.layout.fragment_activity_tab_list_pager, container, false)
    }

    /**
     * Called when the fragment is no longer in use.
     * This is called after onStop() and before onDetach().
     */
    override fun onDestroyView() {
        super.onDestroyView()
    }

    /**
     * Called immediately after onCreateView(LayoutInflater, ViewGroup, Bundle) has returned, but before any saved state has been restored in to the view.
     * @param view The View returned by onCreateView(LayoutInflater, ViewGroup, Bundle). Note that this can be non-null even if onCreateView returned null.
     * @param savedInstanceState If non-null, this fragment is being re-constructed from a previous saved state as given here.
     */
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        activity?.let {
            // If the layout has no membershipWithQrCodeList view, nothing below runs.
            view.findViewById<RecyclerView>(R.id.membershipWithQrCodeList)?.apply {
                setupTopMargin()
                // Sets 24 dp between items and 24 dp at both ends of the horizontal list.
                val decoration = SpacingItemDecoration(AppUtils.dpToPx(it, 24))
                decoration.startSpacing = AppUtils.dpToPx(it, 24)
                decoration.endSpacing = AppUtils.dpToPx(it, 24)
                addItemDecoration(decoration)
                this@ActivityTabSessionsListPagerFragment.layoutManager = NonScrollingLinearLayoutManager(activity)
                setLayoutManager(this@ActivityTabSessionsListPagerFragment.layoutManager)
                attachSnapHelper()
                adapter = this@ActivityTabSessionsListPagerFragment.adapter2
                // With no item animator, content changes redraw without change animations.
                itemAnimator = null

            }
        }
    }
}
