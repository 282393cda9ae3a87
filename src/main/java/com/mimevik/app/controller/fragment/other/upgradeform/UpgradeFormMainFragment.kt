/*
 * Hosts the two-tab upgrade form (online request and call) and chooses between the regular and VOD
 * variants from the "vod" argument. newInstance writes the arguments, onCreate reads them into
 * classId and isVod, and onCreateView then uses isVod to pick the view model. createPageFragment
 * uses isVod again to pick each page. The view model's events drive the screen: a request error
 * shows a toast, a null membership shows the upgrade button, and a true navigation event opens the
 * thanks screen and resets itself.
 */
package com.mimevik.app.controller.fragment.other.upgradeform

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Toast
import androidx.core.content.ContextCompat
import androidx.fragment.app.Fragment
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProvider
import com.mimevik.app.controller.dialog.WhyBecomeAMemberDialog
import com.mimevik.app.controller.fragment.other.tablayout.TabLayoutFragment
import com.mimevik.app.controller.fragment.other.upgradeform.regular.UpgradeFormMainViewModel
import com.mimevik.app.controller.fragment.other.upgradeform.vod.UpgradeFormCallVODPagerFragment
import com.mimevik.app.controller.fragment.other.upgradeform.vod.UpgradeFormMainVODViewModel
import com.mimevik.app.controller.fragment.other.upgradeform.vod.UpgradeFormVODRequestPagerFragment
import com.mimevik.app.fitnessfirst.R
import com.mimevik.app.ui.MembershipUpgradeButton
import com.mimevik.app.util.Analytics
import com.mimevik.app.util.AppUtils
import com.mimevik.app.util.LokaliseAwareViewModelFactory
import com.mimevik.app.util.volley.VolleySingleton
import extensions.setOnClickAction
import kotlinx.android.synthetic.main.fragment_upgrade_form_main.backButton
import kotlinx.android.synthetic.main.fragment_upgrade_form_main.container
import kotlinx.android.synthetic.main.fragment_upgrade_form_main.membershipUpgradeButton
import kotlinx.android.synthetic.main.fragment_upgrade_form_main.membershipView
import kotlinx.android.synthetic.main.fragment_upgrade_form_main.tabLayout

class UpgradeFormMainFragment: TabLayoutFragment<ParentUpgradeFormViewModel>() {
    companion object {
        const val DEFAULT_INT = 0
        /**
         * Null arguments are left out of the bundle, so onCreate falls back to the -42 marker for
         * classId and to false for vod.
         */
        fun newInstance(classId: Int? = null, vod: Boolean? = null): UpgradeFormMainFragment {
            val fragment = UpgradeFormMainFragment()
            val args = Bundle()
            if (classId != null) {
                args.putInt("class_id", classId)
            }
            if (vod != null) {
                args.putBoolean("vod", vod)
            }
            fragment.arguments = args
            return fragment
        }
    }

    override val analyticsName = Analytics.Screen.UPGRADE_FORM_MAIN

    /**
     * Renaming the getter keeps it from clashing on the JVM with the overridden getViewModel()
     * function below.
     */
    @get:JvmName("formViewModel")
    var viewModel : ParentUpgradeFormViewModel? = null
    var classId : Int? = null
    private var isVod : Boolean? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        arguments?.let {
            // -42 marks a missing class id
            val id = it.getInt("class_id", -42)
            // classId stays null when the argument is absent, and also when the stored value
            // equals the marker.
            if (id != -42) {
                classId = id
            }
        }
        arguments?.let {
            // A missing key reads as false, so isVod is null only when there are no arguments at
            // all; every check below treats null the same as false.
            isVod = it.getBoolean("vod", false)
        }
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        // Without an attached activity no view model is created and viewModel stays null, but the
        // layout is still inflated.
        activity?.application?.let { application ->
            val factory = LokaliseAwareViewModelFactory(
                application,
                VolleySingleton.getInstance(application).requestQueue,
                resources
            )
            val providerClass = if (isVod == true) {
                UpgradeFormMainVODViewModel::class.java
            } else {
                UpgradeFormMainViewModel::class.java
            }
            // ViewModelProvider keeps one instance per class for this fragment, so repeated
            // onCreateView calls reuse it instead of creating a new one.
            viewModel = ViewModelProvider(this, factory).get(providerClass).apply {
                submitRequestError.observe(viewLifecycleOwner, Observer {
                    // Checked before requireContext, which would throw if the fragment were no
                    // longer attached.
                    if (activity == null) return@Observer
                    Toast.makeText(requireContext(), R.string.error_during_request, Toast.LENGTH_SHORT).show()
                })

                membership.observe(viewLifecycleOwner, Observer {
                    // The upgrade button is shown only to users without a membership.
                    membershipUpgradeButton?.visibility = if (it == null) View.VISIBLE else View.GONE
                })

                navigateToThanksScreen.observe(viewLifecycleOwner, Observer {
                    if (it) {
                        startFragment(UpgradeFormThanksFragment())
                        // Resetting the event to false means a later re-delivery of the value will
                        // not push the thanks screen a second time.
                        doneNavigation()
                    }
                })
            }
            observeViewModel()
        }
        return inflater.inflate(R.layout.fragment_upgrade_form_main, container, false)
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        context?.let { context ->
            tabLayout?.getTabAt(1)?.icon = ContextCompat.getDrawable(context, R.drawable.icon_call)
        }

        membershipView?.visibility = View.VISIBLE
        backButton?.apply {
            setOnClickAction {
                // Routing through the dispatcher lets any registered back callbacks handle the
                // press before default back handling.
                activity?.onBackPressedDispatcher?.onBackPressed()
            }
        }

        membershipUpgradeButton?.setListener(object: MembershipUpgradeButton.MembershipUpgradeListener {
            override fun onUpgradeClicked() {
                activity?.let {
                    // The lambda re-runs trackScreen for this screen whenever the dialog invokes
                    // its callback.
                    val dialog = WhyBecomeAMemberDialog(it) {
                        trackScreen()
                    }
                    dialog.show()
                }
            }
        })

        container?.apply {
            AppUtils.configureScrollView(this, true)
        }
    }

    override fun createPageFragment(position: Int): Fragment {
        // Position 0 is the request page; every other position, not only 1, gets the call page.
        val fragment = when(position) {
            0 -> {
                if (isVod == true) {
                    UpgradeFormVODRequestPagerFragment()
                } else {
                    ParentUpgradeFormRequestPagerFragment()
                }
            }
            else -> {
                if (isVod == true) {
                    UpgradeFormCallVODPagerFragment()
                } else {
                    ParentUpgradeFormCallPagerFragment()
                }
            }
        }
        return fragment
    }

    override fun getViewModel(): ParentUpgradeFormViewModel? {
        // Returns null until onCreateView has created the view model.
        return viewModel
    }
}
