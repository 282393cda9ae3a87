/*
 * Holds the send-feedback form state and posts it as a single request. Setters such as
 * ratingUpdate, categoryUpdate, clubUpdate, onFeedbackChanged and attachmentUpdate fill private
 * live values, and mapped live data derive the submit button state, the characters-left text and
 * view visibilities from them. Device and OS go out as empty strings unless they are set before
 * submitFeedback, because that method reads every field at call time. It then queues a Volley
 * request and reports back through navigateToThanksScreen or submitFeedbackError, and the observer
 * calls doneNavigation to clear the flag.
 */
package com.mimevik.app.controller.fragment.tabmore.feedback

import com.mimevik.app.model.responses.ApiResponse
import android.app.Application
import android.content.res.Resources
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.graphics.Rect
import android.net.Uri
import android.util.Base64
import android.view.View

import androidx.lifecycle.LiveData
import androidx.lifecycle.map

import com.android.volley.RequestQueue

import com.android.volley.VolleyError
import com.mimevik.app.ApplicationClass
import com.mimevik.app.api.WebServiceManager
import com.mimevik.app.controller.fragment.LokaliseAwareAndroidViewModel
import com.mimevik.app.controller.fragment.tabmore.feedback.FeedbackFragment.Companion.FeedbackType.REFINE_BY_APP
import com.mimevik.app.controller.fragment.tabmore.feedback.FeedbackFragment.Companion.FeedbackType.REFINE_BY_MEMBERSHIP
import com.mimevik.app.controller.fragment.tabmore.feedback.FeedbackFragment.Companion.FeedbackType.REFINE_BY_PENALTIES
import com.mimevik.app.fitnessfirst.R
import com.mimevik.app.model.ClubModel
import com.mimevik.app.util.SingleLiveEvent
import com.mimevik.app.util.livedataktx.MediatorLiveValue
import com.mimevik.app.util.livedataktx.MutableLiveValue
import com.mimevik.app.util.livedataktx.ObservableLiveData
import com.mimevik.app.util.storage.live.LiveStorageRegistry

import java.io.ByteArrayOutputStream

class MoreTabSendFeedbackViewModel(
    application: Application,
    private val requestQueue: RequestQueue,
    r: Resources,
) : LokaliseAwareAndroidViewModel(application, r) {

    companion object {
        private const val FEEDBACK_CHAR_MAXIMUM = 500
    }

    private val _navigateToThanksScreen = MutableLiveValue<Boolean>().apply { value = false }
    val navigateToThanksScreen: ObservableLiveData<Boolean> = _navigateToThanksScreen

    /**
     * Zero until ratingUpdate is called, and zero is also what submitFeedback sends if the value
     * is null.
     */
    private val _rating = MutableLiveValue<Int>().apply { value = 0 }
    val rating: LiveData<Int> = _rating

    private val _feedback = MutableLiveValue<String>().apply { value = "" }

    // Number of feedback requests in flight
    private val _showLoader = MutableLiveValue<Int>().apply { value = 0 }
    val showLoader: ObservableLiveData<Int> = _showLoader

    private val _club = MutableLiveValue<ClubModel?>().apply { value = null }
    val club: LiveData<ClubModel?> = _club
    /**
     * A selected club shows the club view and hides the placeholder, and null does the reverse, so
     * at any time exactly one of the two is VISIBLE.
     */
    val quickSearchClubViewVisibility =
        _club.map { it?.let { _ -> View.VISIBLE } ?: View.GONE }
    val quickSearchClubPlaceholderVisibility =
        _club.map { it?.let { _ -> View.GONE } ?: View.VISIBLE }

    /**
     * Delivered as a single event, so a VolleyError reaches observers once rather than being
     * replayed.
     */
    private val _submitFeedbackError = SingleLiveEvent<VolleyError>()
    val submitFeedbackError: LiveData<VolleyError> = _submitFeedbackError

    private val _attachement = MutableLiveValue<Uri?>().apply { value = null }
    val attachement: LiveData<Uri?> = _attachement
    /**
     * True whenever a Uri is attached, even before encoding finishes or if encoding fails.
     */
    val previewAttachement = _attachement.map { it != null }

    /**
     * The encoded data URI is what submitFeedback sends; it is cleared to an empty string whenever
     * the attachment changes.
     */
    private val _attachementEncoded = MutableLiveValue<String>().apply { value = "" }

    private val _category = MutableLiveValue<String>().apply { value = "" }
    val category: LiveData<String> = _category

    private val _device = MutableLiveValue<String>().apply { value = "" }
    private val _os = MutableLiveValue<String>().apply { value = "" }

    val versionName: String
        get() = "2.1.1 - 1720080347"

    private val _user = LiveStorageRegistry
        .userStorage
        .getUserLiveData(application)

    /**
     * A value made only of whitespace, such as three spaces, counts as blank and keeps the button
     * disabled.
     */
    val btnSubmitEnabled: ObservableLiveData<Boolean> = MediatorLiveValue<Boolean>().apply {
        observeSource(_feedback) {
            value = !it.isBlank()
        }
    }

    /**
     * For example, 120 typed characters give 500 - 120 = 380. Nothing here limits the input, so
     * text longer than 500 characters produces a negative count.
     */
    val charLeftText = _feedback.map { input ->
        val count = FEEDBACK_CHAR_MAXIMUM - input.length
        resources.getString(R.string.characters_left, count.toString())
    }

    /**
     * The old encoding is cleared first, so removing the attachment with null leaves no stale
     * image to be sent.
     */
    fun attachmentUpdate(data: Uri?) {
        _attachement.value = data
        _attachementEncoded.value = ""
        if (data != null) {
            encodeImage(data)
        }
    }

    /**
     * Each known type maps to a fixed category key, and any other type becomes an empty string.
     */
    fun categoryUpdate(category: FeedbackFragment.Companion.FeedbackType) {
        when (category) {
            REFINE_BY_MEMBERSHIP -> _category.value = "membership_club"
            REFINE_BY_APP -> _category.value = "app"
            REFINE_BY_PENALTIES -> _category.value = "bookings_penalties"
            else -> _category.value = ""
        }
    }

    fun clubUpdate(club: ClubModel) {
        _club.value = club
    }

    fun deviceUpdate(deviceName: String) {
        _device.value = deviceName
    }

    fun doneNavigation() {
        _navigateToThanksScreen.value = false
    }

    // Downsamples the picked image and stores it as a base64 PNG data URI
    fun encodeImage(imageUri: Uri) {
        // A null stream throws, which stops the encoding, and the previous empty encoded value
        // stays in place.
        val imageStream = getApplication<ApplicationClass>().contentResolver.openInputStream(imageUri) ?: throw Exception()
        val options = BitmapFactory.Options().apply {
            inTempStorage = ByteArray(16 * 1024)
            // Decoding at a sample size of 4 reads one pixel in four along each side, so a
            // 4000x3000 image decodes to 1000x750.
            inSampleSize = 4
            outWidth = 428
            outHeight = 926
        }
        val bitmap = BitmapFactory.decodeStream(imageStream, Rect(), options)!!
        // The bitmap is forced to 428x926 whatever the source aspect ratio is, so the 1000x750
        // example comes out stretched.
        val scaledBitmap = Bitmap.createScaledBitmap(
            bitmap,
            428, 926, true
        )
        val byteArrayOutputStream = ByteArrayOutputStream()
        // PNG is lossless, so the quality value of 100 has no effect on the output.
        scaledBitmap.compress(
            Bitmap.CompressFormat.PNG,
            100,
            byteArrayOutputStream
        )
        val byteArray = byteArrayOutputStream.toByteArray()
        // Base64.DEFAULT inserts line breaks into the encoded text.
        _attachementEncoded.value = "data:image/png;base64,${Base64.encodeToString(byteArray, Base64.DEFAULT)}"
    }

    fun onFeedbackChanged(feedback: String) {
        _feedback.value = feedback
    }

    fun osUpdate(osVersion: String) {
        _os.value = osVersion
    }

    fun ratingUpdate(rating: Int) {
        _rating.value = rating
    }

    fun submitFeedback() {
        // The loader counts requests in flight: two quick taps give 2, and each response then
        // lowers it by one.
        _showLoader.value = (_showLoader.value ?: 0) + 1
        val uid = _user.value?.uid.toString()
        // All form fields are read now, so edits made after the tap are not part of this request.
        val request = WebServiceManager.getApis().getFeedbackApi().buildFeedbackRequest<ApiResponse<Unit>>(
            getApplication<ApplicationClass>(),
            uid,
            _category.value.orEmpty(),
            _club.value?.id,
            _rating.value ?: 0,
            _feedback.value.orEmpty(),
            _attachementEncoded.value.orEmpty(),
            _device.value.orEmpty(),
            _os.value.orEmpty(),
            versionName,
            {
                // The counter is lowered before the flag is set, so the loader can be gone by the
                // time navigation starts.
                _showLoader.value = (_showLoader.value ?: 0) - 1
                _navigateToThanksScreen.value = true
            },
            {
                _showLoader.value = (_showLoader.value ?: 0) - 1
                // Failure also lowers the counter, so the loader state stays balanced whether the
                // request succeeds or fails.
                _submitFeedbackError.value = it
            },
        )
        // The tag lets the queue cancel requests by this name.
        request.setTag(name())
        requestQueue.add(request)
    }

}
