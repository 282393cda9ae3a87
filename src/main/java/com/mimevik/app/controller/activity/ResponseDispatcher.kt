/*
 * Handles successful Volley responses by the kind fixed at construction, casting both target and
 * response without checks. Kind 0 loads a token-derived URL into a BaseWebViewActivity's WebView.
 * Kind 1 passes a user update result to UserUpdateViewModel. Any other kind gives the response to
 * the penalty live action with a ParentAppCompatActivity.
 */
package com.mimevik.app.controller.activity

import android.webkit.WebView
import com.android.volley.Response
import com.mimevik.app.controller.fragment.useronboarding.UserUpdateViewModel
import com.mimevik.app.fitnessfirst.R
import com.mimevik.app.manager.LogManager
import com.mimevik.app.model.notifications.GoToPenaltyAction
import com.mimevik.app.model.UserModel
import com.mimevik.app.model.responses.ApiResponse
import com.mimevik.app.model.responses.idp.IdpApiResponse
import com.mimevik.app.ui.LoadingBar

class ResponseDispatcher<T>(private val kind: Int, private val target: Any) :
    Response.Listener<T> {
    override fun onResponse(response: T) {
        when (kind) {
            0 -> {
               val webViewActivity = target as BaseWebViewActivity
               val apiResponse = response as IdpApiResponse<*>
               webViewActivity.findViewById<LoadingBar>(R.id.loading)?.hide()
               // The response message carries the token; a blank one counts as missing
               apiResponse.message?.ifBlank { null }?.let { webViewActivity.resolveUrl(it) }?.let {
                   webViewActivity.findViewById<WebView>(R.id.webView)?.loadUrl(it)
                   LogManager.debug(webViewActivity.getLogTag(), "Loading $it")
               } ?: webViewActivity.showErrorState(-43, true)
            }
            1 -> {
                val viewModel = target as UserUpdateViewModel
                viewModel.onUpdateSuccess((response as ApiResponse<UserModel>))
            }
            else -> {
                val parentAppCompatActivity = target as ParentAppCompatActivity
                GoToPenaltyAction.GoToPenaltyLiveAction.onPenaltyLoaded(
                    parentAppCompatActivity,
                    (response as ApiResponse<*>)
                )
            }
        }

    }
}
