/*
 * Wires every LiveData of a ProfileHeaderViewModel to an observer that is scoped to the fragment's
 * view lifecycle, and finds the loading bar of whichever header toolbar is showing. Most observers
 * receive the fragment itself. Only the homepage message item click event and the non-member
 * header link click event go to the ProfileHeaderCallbacks object. Each observer gets a fixed
 * integer that chooses how it treats the value. observeHeader must run once per created view,
 * before the view model starts emitting.
 */
package com.mimevik.app.controller.viewmodelutil

import android.view.View
import com.mimevik.app.controller.activity.checkout.SwitchingLiveDataObserver
import com.mimevik.app.controller.dialog.SwitchingObserver
import com.mimevik.app.controller.dialog.choosecountry.ChooseCountryObserver
import com.mimevik.app.controller.fragment.BackableNamedFragment
import com.mimevik.app.controller.fragment.auth.loginforgotpassword.LoaderObserver
import com.mimevik.app.controller.fragment.other.classdetails.ClassDetailsObserver
import com.mimevik.app.fitnessfirst.R
import com.mimevik.app.model.HomepageMessageTypeEnum
import com.mimevik.app.model.viewModel.ProfileHeaderViewModel
import com.mimevik.app.ui.LoadingBar
import app.listeners.ObserverDispatcher
import observers.FragmentObserver

interface ProfileHeaderCallbacks {
    fun onMessageText(messageText: String)
    fun onMessageType(messageType: HomepageMessageTypeEnum?)

    object ProfileHeaderHelper {
        // viewLifecycleOwner throws if the fragment has no view, so call this after the view is
        // created. Registrations end when the view is destroyed, so a new view needs a new call,
        // but a second call on the same view adds duplicate observers.
        fun observeHeader(
            fragment: BackableNamedFragment,
            callbacks: ProfileHeaderCallbacks,
            viewModel: ProfileHeaderViewModel
        ) = with(fragment) {
            // Type 0 hands request errors to VolleyErrorHandler without a success callback.
            viewModel.requestErrorEvent.observe(
                viewLifecycleOwner,
                HeaderObserver(this, 0)
            )

            viewModel.homepageMessageDataset.observe(
                viewLifecycleOwner,
                FragmentObserver(15, this)
            )

            // Click events go to the callbacks object, not to the fragment.
            viewModel.homepageMessageItemClickEvent.observe(
                viewLifecycleOwner,
                ProfileHeaderObserver(0, callbacks)
            )

            viewModel.penaltySectionVisibility.observe(
                viewLifecycleOwner,
                ProfileHeaderObserver(1, this)
            )

            viewModel.toolbarNonMemberVisibility.observe(
                viewLifecycleOwner,
                SwitchingLiveDataObserver(16, this)
            )

            viewModel.toolbarProfileVisibility.observe(
                viewLifecycleOwner,
                ChooseCountryObserver(15, this)
            )

            viewModel.toolbarWithHomeVisibility.observe(
                viewLifecycleOwner,
                ProfileHeaderObserver(2, this)
            )

            // Type 1 applies the emitted Int to the toolbarWithTitle view's visibility.
            viewModel.toolbarWithTitleVisibility.observe(
                viewLifecycleOwner,
                HeaderObserver(this, 1)
            )

            viewModel.profileContainerElevation.observe(
                viewLifecycleOwner,
                ObserverDispatcher(21, this)
            )

            viewModel.nonMemberViewLink.observe(
                viewLifecycleOwner,
                ClassDetailsObserver(2)
            )

            // The non-member link click also reaches the callbacks object rather than the
            // fragment.
            viewModel.nonMemberHeaderClickLinkEvent.observe(
                viewLifecycleOwner,
                ObserverDispatcher(20, callbacks)
            )

            viewModel.nonMemberHeaderText.observe(
                viewLifecycleOwner,
                ProfileHeaderObserver(3, this)
            )

            viewModel.memberNameText.observe(
                viewLifecycleOwner,
                ProfileHeaderObserver(4, this)
            )

            viewModel.memberDetailsText.observe(
                viewLifecycleOwner,
                LoaderObserver(17, this)
            )

            viewModel.memberAvatar.observe(
                viewLifecycleOwner,
                ProfileHeaderObserver(6, this)
            )

            viewModel.memberTierProgressProgress.observe(
                viewLifecycleOwner,
                SwitchingObserver(18, this)
            )

            viewModel.memberCurrentTierText.observe(
                viewLifecycleOwner,
                ProfileHeaderObserver(5, this)
            )
        }

        // Loading bar of the visible search toolbar, else of the visible title toolbar
        fun findLoadingBar(fragment: BackableNamedFragment): LoadingBar? = with(fragment) {
            (view?.findViewById<View>(R.id.toolbarWithSearch)
                ?.run {
                    // A search toolbar that is INVISIBLE or GONE is skipped, so the lookup falls
                    // through to the title toolbar.
                    if (visibility == View.VISIBLE) this else null
                }
                ?: view?.findViewById<View>(R.id.toolbarWithTitle)
                    ?.run {
                        if (visibility == View.VISIBLE) this else null
                    })
                ?.run { findViewById(R.id.loading) }
        }
    }
}
