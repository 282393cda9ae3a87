/*
 * Runs the refer-a-friend screen: referFriend shows the loader, builds a request through
 * AppComponent and adds it to the queue, and the request's two listeners then update the shared
 * signals. A success clears the loader and sets the invite and toast flags, and the two mapped
 * visibilities swap the invite button for the invited layout. A failure clears the loader and
 * passes the error on through referFriendError, leaving the invite flag unchanged. The toast flag
 * stays true until the view calls doneShowingToast.
 */
package com.mimevik.app.controller.fragment.tabmore.referfriend

import android.app.Application
import android.content.res.Resources
import android.view.View
import androidx.lifecycle.LiveData
import androidx.lifecycle.Transformations
import com.android.volley.RequestQueue
import com.android.volley.Response
import com.android.volley.VolleyError
import com.mimevik.app.controller.fragment.LokaliseAwareAndroidViewModel
import com.mimevik.app.model.responses.ApiResponse
import shared.app.core.network.AppComponent
import shared.app.core.utils.SingleEvent
import shared.lifecycle.events.BaseLiveData
import shared.lifecycle.events.MutableSignal

class MoreTabReferFriendViewModel(
    application: Application,
    private val requestQueue: RequestQueue,
    r: Resources
) : LokaliseAwareAndroidViewModel(application, r) {

    /**
     * Starts false, so before any success the invite button maps to VISIBLE and the invited layout
     * maps to GONE.
     */
    private val _inviteSent: MutableSignal<Boolean> = MutableSignal<Boolean>().also { it.update(false) }
    private val _showInviteSentToast: MutableSignal<Boolean> = MutableSignal<Boolean>().also { it.update(false) }
    val showLoader: MutableSignal<Boolean> = MutableSignal<Boolean>().also { it.update(false) }

    val referFriendError: SingleEvent<VolleyError> = SingleEvent()

    val showInviteSentToast: BaseLiveData<Boolean> = _showInviteSentToast

    fun referFriend(friendEmail: String) {
        showLoader.update(true)
        val request = AppComponent.requests().referFriend().create(getApplication<Application>(), friendEmail, object : Response.Listener<ApiResponse> {
            override fun onResponse(response: ApiResponse?) {
                showLoader.update(false)
                _inviteSent.update(true)
                _showInviteSentToast.update(true)
            }
        }, object : Response.ErrorListener {
            override fun onErrorResponse(error: VolleyError) {
                // On failure the invite flag stays false, so the invite button remains visible and
                // the user can try again.
                referFriendError.update(error)
                showLoader.update(false)
            }
        })
        // Tagging with the request's simple class name lets all requests of this kind be cancelled
        // together through the queue's tag-based cancel.
        request.setTag(request.javaClass.simpleName)
        requestQueue.add(request)
    }

    fun doneShowingToast() {
        _showInviteSentToast.update(false)
    }

    val invitedLayoutVisibility: LiveData<Int> =
        Transformations.map(_inviteSent) { if (it) View.VISIBLE else View.GONE }

    val inviteButtonVisibility: LiveData<Int> =
        Transformations.map(_inviteSent) { if (it) View.GONE else View.VISIBLE }
}
