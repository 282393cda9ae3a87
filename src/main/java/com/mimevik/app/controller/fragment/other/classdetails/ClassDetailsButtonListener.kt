/*
 * Maps each ClassStatusButtons event to an action on the ClassDetailsFragment: dialogs, booking or
 * waitlist requests, the upgrade form, a repeat search or cancellation. Handlers read classModel,
 * activity and view from the fragment at tap time, and those that check for an Activity do nothing
 * when it is null.
 */
package com.mimevik.app.controller.fragment.other.classdetails

import android.os.Bundle

import androidx.core.view.m2

import com.android.volley.Response
import com.mimevik.app.api.WebServiceManager
import com.mimevik.app.model.responses.ApiResponse
import com.mimevik.app.controller.activity.ParentAppCompatActivity
import com.mimevik.app.controller.dialog.CancelWaitlistDialog
import com.mimevik.app.controller.dialog.ConfirmClassUsageDialog
import com.mimevik.app.controller.dialog.MultiResponseListener
import com.mimevik.app.controller.fragment.tabhome.searchresults.HomeTabSearchResultFragment
import com.mimevik.app.fitnessfirst.R
import com.mimevik.app.manager.FragmentHistoryManager
import com.mimevik.app.manager.NoAccountManager
import com.mimevik.app.model.CancellationDataModel
import com.mimevik.app.ui.ClassStatusButtons
import com.mimevik.app.ui.LoadingBar

/**
 * Listener for the buttons on ClassDetailsFragment.
 */
class ClassDetailsButtonListener (private val fragment: ClassDetailsFragment) : ClassStatusButtons.ButtonListener {
    override fun onSwipeConfirmed() {
        val activity = fragment.activity
        if(activity != null) {
            val dialog = ConfirmClassUsageDialog(activity, fragment.getString(R.string.use_class_confirm_message),
                ClassConfirmationBooking(fragment), ClassConfirmationTrack(fragment))
            dialog.show()
        }
    }

    override fun onBookAgain() {
        val activity = fragment.activity
        if(activity != null) {
            // Program, club and first instructor may each be null, for example with no classModel,
            // and the nulls still go into both bundles.
            val program = fragment.classModel?.program
            val center = fragment.classModel?.club(activity)
            val instructor = fragment.classModel?.instructors?.firstOrNull()
            val event = Bundle()
            event.putString("subtopic_name", program?.name())
            event.putString("club_name", center?.name())
            event.putString("instructor_name", instructor?.name())
            m2.h0(activity, "app_event_tap_book_again_button", event)
            // These serializable objects become the arguments of HomeTabSearchResultFragment,
            // while the first bundle carries only their display names for m2.h0.
            val bundle = Bundle()
            bundle.putSerializable("subTopic", program)
            bundle.putSerializable("location", center)
            bundle.putSerializable("instructor", instructor)
            val result = HomeTabSearchResultFragment()
            result.arguments = bundle
            fragment.startFragment(result, FragmentHistoryManager.Animate.FORWARD)
        }
    }

    override fun onRemoveFromWaitlist() {
        val activity = fragment.activity
        if(activity != null) {
            val dialog = CancelWaitlistDialog(activity, WaitlistCancellationConfirm(fragment),
                WaitlistCancellationTrack(fragment))
            dialog.show()
        }
    }

    /**
     * Save, Book Now and Book for Price all go through the same bookClass path.
     */
    override fun onSaveClick() {
        fragment.bookClass()
    }

    override fun onPurchasePendingClick() {
        fragment.showUpgradeForm()
    }

    override fun onBookNow() {
        fragment.bookClass()
    }

    override fun onWaitlistClick() {
        // Without an account the user is redirected, with the class details title, instead of
        // sending the joinWaitlist request.
        if (NoAccountManager.isAccountMissing(fragment)) {
            NoAccountManager.redirectWithTitleRes(fragment, R.string.class_details, true)
        } else {
            fragment.performBookingRequest(WaitlistFunctionRef(WebServiceManager.getApis().getClassApi()), "joinWaitlist", WaitlistCompleted(fragment), WaitlistTry(fragment))
        }
    }

    override fun onBookForPrice() {
        fragment.bookClass()
    }

    override fun onCancel() {
        // Not booked, or no classModel at all, just refetches the class; a soft-bookable booking
        // opens the cancellation dialog at once with an empty CancellationDataModel; otherwise
        // cancellation data is requested first.
        if(fragment.classModel?.isBooked != true) {
            fragment.fetchClass(null)
        } else if(fragment.classModel?.isSoftbookable == true) {
            fragment.showCancellationDialog(CancellationDataModel())
        } else {
            // Nothing happens, not even the loading bar, when the booking id is null or the
            // activity is not a ParentAppCompatActivity.
            fragment.classModel?.booking?.id?.toInt()?.let { id ->
                (fragment.activity as? ParentAppCompatActivity)?.let { activity ->
                    fragment.view?.findViewById<LoadingBar>(R.id.loading)?.show()
                    activity.requestQueue.add(WebServiceManager.getApis().getBooking().cancellationData(activity,
                        id, MultiResponseListener(2,
                        fragment) as Response.Listener<ApiResponse<CancellationDataModel>>,
                            DispatchingErrorListener(fragment, activity,
                                    1)).apply {
                        // Tagging the request with the fragment name lets Volley's
                        // RequestQueue.cancelAll(tag) drop every request carrying that tag.
                        tag = fragment.name()
                    })
                }
            }
        }
    }
}
