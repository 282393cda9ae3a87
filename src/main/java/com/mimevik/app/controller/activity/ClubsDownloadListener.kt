/*
 * Handles a successful club list download: stores the clubs for the given country, logs each club
 * that has no timezone, and then announces completion both by a local broadcast and by the
 * onSuccess callback.
 */
package com.mimevik.app.controller.activity

import app.shared.SharedUtils
import android.content.Intent
import androidx.localbroadcastmanager.content.LocalBroadcastManager
import com.android.volley.Response
import com.mimevik.app.manager.LogManager
import com.mimevik.app.model.ClubModel
import com.mimevik.app.model.responses.ApiResponse
import com.mimevik.app.ui.LoadingBar

class ClubsDownloadListener(
    private val loader: LoadingBar?,
    private val activity: ParentAppCompatActivity,
    private val onSuccess: () -> Unit,
    private val countryCode: String,
) : Response.Listener<Any> {

    @Suppress("UNCHECKED_CAST")
    override fun onResponse(result: Any) {
        val response = result as ApiResponse<List<ClubModel>>
        loader?.hide()
        response.data?.let { data ->
            data.forEach { it.countryCode = countryCode }
            SharedUtils.saveValue(activity, data, "clubs")
            data.forEach { club ->
                if (club.timezone == null) {
                    LogManager.error("CountryDataTag", "${club.countryCode} - ${club.analyticsName()} - ID ${club.id} - Doesn't have a timezone")
                }
            }
        }
        // Runs even when data is null.
        LocalBroadcastManager.getInstance(activity).sendBroadcast(Intent("ParentActivity.clubsDownloaded"))
        onSuccess()
    }
}
