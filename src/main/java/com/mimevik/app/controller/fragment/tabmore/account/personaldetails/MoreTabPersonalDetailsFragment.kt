/*
 * Fills a personal details screen from a view model and wires its controls. onCreate registers the
 * avatar crop launcher, and onCreateView builds the view model and binds each of its LiveData
 * fields to a small observer object whose kind number picks the branch that updates a view or
 * shows a toast. onViewCreated then attaches the back, refresh, avatar edit and delete, and
 * edit-details handlers. Every view lookup goes through viewCache, which fills on demand and is
 * emptied in onDestroyView.
 */
package com.mimevik.app.controller.fragment.tabmore.account.personaldetails

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageButton
import android.widget.TextView
import androidx.activity.result.ActivityResultLauncher
import androidx.lifecycle.ViewModelProvider
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import view.callbacks.CallbackDispatcher
import com.canhub.cropper.CropImageContract
import com.canhub.cropper.CropImageContractOptions
import com.canhub.cropper.CropImageOptions
import com.mimevik.app.controller.activity.home.HomeActivity
import com.mimevik.app.controller.fragment.BackableNamedFragment
import com.mimevik.app.controller.fragment.auth.loginemail.OnClickDispatcher
import com.mimevik.app.fitnessfirst.R
import com.mimevik.app.ui.AnimatedButton
import com.mimevik.app.ui.LoadingBar
import com.mimevik.app.util.Analytics
import com.mimevik.app.util.LokaliseAwareViewModelFactory
import com.mimevik.app.util.volley.VolleySingleton
import observers.FragmentObserver
import extensions.ViewUtils

class MoreTabPersonalDetailsFragment : BackableNamedFragment() {

    companion object {
        const val DEFAULT_ARG = 0

        /**
         * Stops the pull-to-refresh spinner, then asks the host to reload the user with the
         * loading bar and two no-op callbacks, but only when the host is a HomeActivity.
         */
        @JvmStatic
        fun refreshScreen(mFragment: MoreTabPersonalDetailsFragment) {
            (mFragment.findCachedViewById(R.id.pullToRefresh) as SwipeRefreshLayout?)?.isRefreshing =
                false
            (mFragment.activity as? HomeActivity)?.loadUserUpdate(
                mFragment.findCachedViewById(R.id.loading) as LoadingBar?,
                {},
                {}
            )
        }
    }

    /**
     * Stays null when onCreateView finds no activity or application, and the click handlers then
     * do nothing.
     */
    var viewModel: MoreTabPersonalDetailsViewModel? = null
    val screen = Analytics.Screen.USER_PERSONAL_DETAILS
    /**
     * Stays null when registration throws in onCreate, and the edit-avatar button then does
     * nothing.
     */
    var cropImageLauncher: ActivityResultLauncher<CropImageContractOptions>? = null
    /**
     * Keyed by view id and only valid for the current view, so it must be cleared whenever the
     * view is destroyed.
     */
    val viewCache = LinkedHashMap<Int, View>()

    // Looks up a view of the fragment's layout and keeps hits until the view is destroyed.
    fun findCachedViewById(id: Int): View? {
        val cached = viewCache[id]
        if (cached != null) return cached
        // A miss is not stored, so a lookup made before the view exists returns null and a later
        // call retries.
        val found = view?.findViewById<View>(id) ?: return null
        viewCache[id] = found
        return found
    }

    override val analyticsName: Analytics.Screen
        get() = screen

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        try {
            // Activity result registration has to happen during creation, before the fragment is
            // started, which is why it sits in onCreate rather than in a click handler.
            this.cropImageLauncher =
                this.registerForActivityResult(CropImageContract(), AvatarCropResultCallback(this))
        } catch(e: Exception) {
            // The failure is only printed, and the screen keeps working without avatar cropping.
            e.printStackTrace()
        }
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        // Without an application, no view model or observers are set up, but the layout is still
        // inflated.
        activity?.application?.let { application ->
            this.viewModel = ViewModelProvider(
                this,
                LokaliseAwareViewModelFactory(
                    application,
                    VolleySingleton.getInstance(application).requestQueue,
                    resources
                )
            ).get(MoreTabPersonalDetailsViewModel::class.java).apply {
                // The observer class names do not match the data they receive, so the kind
                // argument decides what happens. For example, EmergencyNameObserver with kind 1
                // turns encodeImageErrorToast into a toast, while with kind 0 it sets the
                // emergencyName text.
                deletePictureError.observe(viewLifecycleOwner, ScpwdNumberObserver(
                    this@MoreTabPersonalDetailsFragment,
                    0
                ))
                updatePictureError.observe(viewLifecycleOwner, ScpwdNumberLayoutObserver(
                    this@MoreTabPersonalDetailsFragment,
                    0
                ))
                fetchTokenError.observe(viewLifecycleOwner, UserNameObserver(
                    this@MoreTabPersonalDetailsFragment,
                    1
                ))
                fetchMaintenanceModeStatusError.observe(viewLifecycleOwner, EmailObserver(
                    this@MoreTabPersonalDetailsFragment,
                    1
                ))
                showLoader.observe(viewLifecycleOwner, PhoneObserver(
                    this@MoreTabPersonalDetailsFragment,
                    1
                ))
                // Every emission, null included, shows the cant_decode_image toast because kind 1
                // ignores the value.
                encodeImageErrorToast.observe(viewLifecycleOwner, EmergencyNameObserver(
                    this@MoreTabPersonalDetailsFragment,
                    1
                ))
                // Kind 1 of EmergencyPhoneObserver applies this Int to dateOfBirthContainer, not
                // to the phone view.
                dateOfBirthVisibility.observe(viewLifecycleOwner, EmergencyPhoneObserver(
                    this@MoreTabPersonalDetailsFragment,
                    1
                ))
                taxNumberVisibility.observe(viewLifecycleOwner, TechnicalDetailsObserver(
                    this@MoreTabPersonalDetailsFragment,
                    1
                ))
                scpwdNumberVisibility.observe(viewLifecycleOwner, ScpwdNumberLayoutObserver(
                    this@MoreTabPersonalDetailsFragment,
                    1
                ))
                passportVisibility.observe(viewLifecycleOwner, DateOfBirthObserver(
                    this@MoreTabPersonalDetailsFragment,
                    1
                ))
                passportText.observe(viewLifecycleOwner, PassportObserver(
                    this@MoreTabPersonalDetailsFragment,
                    0
                ))
                membershipVisibility.observe(viewLifecycleOwner, AvatarObserver(
                    this@MoreTabPersonalDetailsFragment,
                    0
                ))
                btnDeleteAvatarVisibility.observe(viewLifecycleOwner, DeleteAvatarObserver(
                    this@MoreTabPersonalDetailsFragment,
                    0
                ))
                profilePictureContainerVisibility.observe(viewLifecycleOwner, ProfilePictureVisibilityObserver(
                    this@MoreTabPersonalDetailsFragment,
                    0
                ))
                userNameText.observe(viewLifecycleOwner, UserNameObserver(
                    this@MoreTabPersonalDetailsFragment,
                    0
                ))
                emailText.observe(viewLifecycleOwner, EmailObserver(
                    this@MoreTabPersonalDetailsFragment,
                    0
                ))
                phoneText.observe(viewLifecycleOwner, PhoneObserver(
                    this@MoreTabPersonalDetailsFragment,
                    0
                ))
                emergencyNameText.observe(viewLifecycleOwner, EmergencyNameObserver(
                    this@MoreTabPersonalDetailsFragment,
                    0
                ))
                emergencyPhoneText.observe(viewLifecycleOwner, EmergencyPhoneObserver(
                    this@MoreTabPersonalDetailsFragment,
                    0
                ))
                technicalDetailsText.observe(viewLifecycleOwner, TechnicalDetailsObserver(
                    this@MoreTabPersonalDetailsFragment,
                    0
                ))
                dateOfBirthText.observe(viewLifecycleOwner, DateOfBirthObserver(
                    this@MoreTabPersonalDetailsFragment,
                    0
                ))
                // This binding takes its two arguments in the opposite order from the other
                // observers.
                thaiResidencyNumberText.observe(viewLifecycleOwner, FragmentObserver(
                    9,
                    this@MoreTabPersonalDetailsFragment
                ))
                scpwdNumberTextText.observe(viewLifecycleOwner, ScpwdNumberObserver(
                    this@MoreTabPersonalDetailsFragment,
                    1
                ))
                membershipIdTextText.observe(viewLifecycleOwner, PassportObserver(
                    this@MoreTabPersonalDetailsFragment,
                    1
                ))
                userAvatar.observe(viewLifecycleOwner, AvatarObserver(
                    this@MoreTabPersonalDetailsFragment,
                    1
                ))
                selfServiceUri.observe(viewLifecycleOwner, DeleteAvatarObserver(
                    this@MoreTabPersonalDetailsFragment,
                    1
                ))
                selfServiceButtonVisibility.observe(viewLifecycleOwner, ProfilePictureVisibilityObserver(
                    this@MoreTabPersonalDetailsFragment,
                    1
                ))
                // Runs on every view creation, including when the view is recreated, after all the
                // observers above are attached to the view lifecycle.
                fetchLightMaintenanceModeStatus()
            }
        }
        // attachToRoot is false because the fragment framework adds the returned view to the
        // container itself.
        return inflater.inflate(R.layout.fragment_more_tab_personal_details, container, false)
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // Clearing after super stops references from the destroyed layout from being returned once
        // a new layout is inflated.
        viewCache.clear()
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        (findCachedViewById(R.id.toolbarTitle) as TextView?)?.text =
            getString(R.string.personal_details)

        (findCachedViewById(R.id.backButton) as ImageButton?)?.setOnClickListener(
            OnClickDispatcher(
                this,
                5
            )
        )
        (findCachedViewById(R.id.pullToRefresh) as SwipeRefreshLayout?)?.setOnRefreshListener(
            CallbackDispatcher(
                3,
                this
            )
        )
        (findCachedViewById(R.id.btnEditAvatar) as ImageButton?)?.apply {
            // The crop result is delivered to the AvatarCropResultCallback registered in onCreate.
            ViewUtils.setOnClickAction(this) {
                cropImageLauncher?.launch(CropImageContractOptions(null, CropImageOptions()))
            }
        }
        (findCachedViewById(R.id.btnDeleteAvatar) as ImageButton?)?.apply {
            ViewUtils.setOnClickAction(this) {
                // Delete failures come back through deletePictureError, which is observed in
                // onCreateView.
                viewModel?.deletePicture()
            }
        }

        (findCachedViewById(R.id.editPersonalDetailsButton) as AnimatedButton?)?.apply {
            ViewUtils.setOnClickAction(this) {
                // Errors from this call come back through fetchTokenError, which is bound to
                // UserNameObserver with kind 1.
                viewModel?.fetchToken()
            }
        }
    }
}
