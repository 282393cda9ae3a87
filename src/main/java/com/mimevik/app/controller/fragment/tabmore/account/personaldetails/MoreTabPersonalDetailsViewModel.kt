/*
 * Backs a personal-details screen by turning the stored user and country code into display strings
 * and View visibility values, and by sending Volley requests that change or delete the profile
 * picture, fetch a self-service token and check maintenance mode. The country code picks a
 * CountryRules entry that gates the date of birth, passport, tax and SCPWD rows. The user's
 * membership brand and country choose the self-service URL. Each request raises the shared
 * showLoader counter before it is queued, and each of its success or error handlers lowers it by
 * one, so the counter tracks requests in flight. Results reach the screen through events, and
 * picture changes are written back through SharedUtils under the "user" key.
 */
package com.mimevik.app.controller.fragment.tabmore.account.personaldetails

import android.annotation.SuppressLint
import android.app.Application
import android.content.res.Resources
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.graphics.Rect
import android.net.Uri
import android.util.Base64
import android.view.View
import androidx.lifecycle.LiveData
import com.android.volley.NetworkResponse
import com.android.volley.RequestQueue
import com.android.volley.VolleyError
import com.mimevik.app.ApplicationClass
import com.mimevik.app.api.WebServiceManager
import com.mimevik.app.controller.fragment.LokaliseAwareAndroidViewModel
import com.mimevik.app.fitnessfirst.R
import com.mimevik.app.manager.LogManager
import com.mimevik.app.manager.SettingManager
import com.mimevik.app.model.UserModel
import com.mimevik.app.model.responses.ApiResponse
import com.mimevik.app.util.SingleLiveEvent
import com.mimevik.app.util.livedataktx.MediatorLiveValue
import com.mimevik.app.util.livedataktx.MutableLiveValue
import com.mimevik.app.util.livedataktx.ObservableLiveData
import com.mimevik.app.util.storage.live.LiveStorageRegistry
import androidx.lifecycle.map
import app.shared.SharedUtils
import java.io.ByteArrayOutputStream
import java.io.InputStream

/**
 * The suppression covers the Resources.getDrawable call that supplies the default avatar.
 */
@SuppressLint("UseCompatLoadingForDrawables")
class MoreTabPersonalDetailsViewModel(
    application: Application,
    private val requestQueue: RequestQueue,
    resources: Resources
): LokaliseAwareAndroidViewModel(application, resources) {

    /**
     * Most derived values below map one of these two storage-backed sources.
     */
    private val _user: ObservableLiveData<UserModel?> = LiveStorageRegistry.userStorage.getUserLiveData(application)
    private val _countryCode: ObservableLiveData<String?> = LiveStorageRegistry.userStorage.getCountryCodeLiveData(application)
    /**
     * Maps the stored country code to its rule set. A code missing from rules gives null, and
     * casting that to the non-null CountryRules throws. That failure, like any other, lands in the
     * catch and yields NONE, so observers always receive a non-null rule.
     */
    private val _countryRule: ObservableLiveData<CountryRules> = MediatorLiveValue<CountryRules>().apply {
        observeSource(_countryCode) {
            value = try {
                rules[it] as CountryRules
            } catch (e: Exception) {
                CountryRules.NONE
            }
        }
    }

    /**
     * dateOfBirth, thaiNumber and scpwd switch rows on, and passport is a masking length where a
     * negative value hides the passport entirely (see passportText). Each entry leaves unset flags
     * at their defaults.
     */
    enum class CountryRules(val dateOfBirth: Boolean = false, val passport: Int = -1, val thaiNumber: Boolean = false, val scpwd: Boolean = false) {
        SINGAPORE(dateOfBirth = true),
        INDONESIA(),
        HONGKONG(),
        MALAYSIA(dateOfBirth = true),
        PHILLIPINES(dateOfBirth = true, scpwd = true),
        THAILAND(dateOfBirth = true),
        NONE()
    }

    /**
     * Keys are lowercase two-letter codes, and a null country code maps explicitly to NONE.
     */
    private val rules = mapOf(
        "sg" to CountryRules.SINGAPORE,
        "id" to CountryRules.INDONESIA,
        "hk" to CountryRules.HONGKONG,
        "my" to CountryRules.MALAYSIA,
        "ph" to CountryRules.PHILLIPINES,
        "th" to CountryRules.THAILAND,
        null to CountryRules.NONE,
    )

    // region Properties
    private val _showLoader = MutableLiveValue<Int>().apply { value = 0 }
    private val _updatePictureError = SingleLiveEvent<VolleyError>()
    private val _deletePictureError = SingleLiveEvent<VolleyError>()
    private val _encodeImageErrorToast = SingleLiveEvent<Boolean>()
    private val _fetchTokenError = SingleLiveEvent<VolleyError>()
    private val _fetchMaintenanceModeStatusError = SingleLiveEvent<VolleyError>()
    /**
     * Holds the number of requests started and not yet answered, not a flag; 0 means none are
     * running.
     */
    val showLoader: ObservableLiveData<Int> = _showLoader
    val updatePictureError: ObservableLiveData<VolleyError> = _updatePictureError
    val deletePictureError: ObservableLiveData<VolleyError> = _deletePictureError
    val encodeImageErrorToast: ObservableLiveData<Boolean> = _encodeImageErrorToast
    val fetchTokenError: ObservableLiveData<VolleyError> = _fetchTokenError
    /**
     * Also receives the successful maintenance-mode result, wrapped by
     * fetchLightMaintenanceModeStatusSuccess.
     */
    val fetchMaintenanceModeStatusError: ObservableLiveData<VolleyError> = _fetchMaintenanceModeStatusError
    // endregion

    // region Observables
    private val _selfServiceUriWithToken = SingleLiveEvent<String>()
    /**
     * Emits the self-service URL with the token appended, once per usable fetchToken response.
     */
    val selfServiceUri: ObservableLiveData<String> = _selfServiceUriWithToken

    val dateOfBirthVisibility: LiveData<Int> = _countryRule.map {
        if (it.dateOfBirth) View.VISIBLE else View.GONE
    }

    /**
     * Visible only when the country rule allows the number and the user has a non-blank one. The
     * user is read here rather than observed, so the value is recomputed only when the country
     * rule emits.
     */
    val taxNumberVisibility: LiveData<Int> = _countryRule.map { countryRules ->
        if (countryRules.thaiNumber.not()) {
            View.GONE
        } else if (_user.value?.taxNumber.isNullOrBlank()) {
            View.GONE
        } else {
            View.VISIBLE
        }
    }

    /**
     * Same pattern as taxNumberVisibility, gated by the scpwd flag and the user's SCPWD number.
     */
    val scpwdNumberVisibility: LiveData<Int> = _countryRule.map { countryRules ->
        if (countryRules.scpwd.not()) {
            View.GONE
        } else if (_user.value?.scpwdNumber.isNullOrBlank()) {
            View.GONE
        } else {
            View.VISIBLE
        }
    }

    /**
     * A negative passport rule hides the row, otherwise it shows when the user has a non-blank
     * passport number.
     */
    val passportVisibility: LiveData<Int> = _countryRule.map { countryRules ->
        if (countryRules.passport < 0) {
            View.GONE
        } else if (_user.value?.passportNumber.isNullOrBlank()) {
            View.GONE
        } else {
            View.VISIBLE
        }
    }

    /**
     * A positive passport rule keeps only that many trailing characters visible and masks the rest with "*".
     * A negative rule shorter than the number hides it completely.
     */
    val passportText: LiveData<String> = _countryRule.map { countryRules ->
        val maxCharLength = countryRules.passport
        val input = _user.value?.passportNumber.orEmpty()

        // With passport = 3 and "AB12345" (length 7), padLength is 4 and the text is "****345".
        // With 3 and "AB", the number is shown unchanged. A rule of 0 always shows it as is. A
        // negative rule is below any length, including 0, so the text is empty.
        if (maxCharLength != 0 && maxCharLength < input.length) {
            if (maxCharLength > 0) {
                val padLength = input.length - maxCharLength
                "*".repeat(padLength) + input.takeLast(maxCharLength)
            } else {
                ""
            }
        } else {
            input
        }
    }

    val userNameText: LiveData<String> = _user.map { user ->
        user?.let { "${it.firstName} ${it.lastName}" } ?: ""
    }

    val emailText: LiveData<String?> = _user.map { it?.email }

    val phoneText: LiveData<String?> = _user.map { it?.phone }

    val emergencyNameText: LiveData<String?> = _user.map { it?.emergencyContact }

    val emergencyPhoneText: LiveData<String?> = _user.map { it?.emergencyPhone }

    val technicalDetailsText: LiveData<String?> = _user.map { it?.uid }

    val dateOfBirthText: LiveData<String?> = _user.map { it?.dateOfBirth }

    val thaiResidencyNumberText: LiveData<String?> = _user.map { it?.taxNumber }

    val scpwdNumberTextText: LiveData<String?> = _user.map { it?.scpwdNumber }

    /**
     * Null when the user has no membership or no first member id.
     */
    val membershipIdTextText: LiveData<String?> = _user.map { it?.membership?.memberFirstId?.toString() }

    /**
     * Emits either the avatar string or the fallback person drawable, hence the Any type. An empty
     * avatar string also falls back to the drawable.
     */
    val userAvatar: LiveData<Any> = _user.map { user ->
        user?.avatar?.takeIf { it.isNotEmpty() } ?: resources.getDrawable(R.drawable.icon_person, null)
    }

    val membershipVisibility: LiveData<Int> = _user.map { user ->
        if (user?.membership != null) View.VISIBLE else View.GONE
    }

    /**
     * Only a null avatar hides the delete button. An empty string still shows it while userAvatar
     * shows the fallback.
     */
    val btnDeleteAvatarVisibility: LiveData<Int> = _user.map { user ->
        if (user?.avatar != null) View.VISIBLE else View.GONE
    }

    val profilePictureContainerVisibility: LiveData<Int> = _user.map { user ->
        if (user?.isMember == true) View.VISIBLE else View.GONE
    }

    /**
     * Self-service URL configured for the user's brand and country.
     * Recomputed whenever the user or the stored country code changes.
     */
    private val _baseSelfServiceUri = MediatorLiveValue<String>().apply {

        // Reads the current value of both sources, so whichever one emits, the URL is rebuilt with
        // the other's latest value. A membership country code replaces the stored one.
        fun update() {
            val user = _user.currentValue()
            var countryCode = _countryCode.currentValue()

            // The membership brand and country take precedence over the defaults
            val brandCode = user?.membership?.brandCode ?: resources.getString(R.string.brand)
            user?.membership?.countryCode?.let { countryCode = it }

            // The null argument is passed through as the default, and a blank result is published
            // as null so selfServiceButtonVisibility treats it as absent.
            val selfServiceUrl = SettingManager.getSetting(application, SettingManager.SETTINGS.SELF_SERVICE_URL, brandCode, countryCode, null)
            value = if (selfServiceUrl.isNotBlank()) selfServiceUrl else null
        }

        addSource(_user) { update() }
        addSource(_countryCode) { update() }
    }

    /**
     * Visible for a loaded user with a membership once a self-service URI exists.
     */
    val selfServiceButtonVisibility: MediatorLiveValue<Int> = MediatorLiveValue<Int>().apply {

        fun update() {
            // With no user loaded this returns without setting a value, so the previous visibility
            // stays in place.
            val user = _user.currentValue() ?: return
            val uri = _baseSelfServiceUri.currentValue()
            value =
                if (user.membership != null && uri != null)
                    View.VISIBLE
                else
                    View.GONE
        }

        addSource(_user) { update() }
        addSource(_baseSelfServiceUri) { update() }
    }

    // endregion


    // region Response
    private fun deletePictureSuccess(application: ApplicationClass) {
        // Hide the loader
        _showLoader.value = _showLoader.value!! - 1

        //Reset user object and clean the profile picture id
        SharedUtils.saveValue(application, _user.value?.apply { avatar = null }, "user")
    }

    /**
     * Balances the increment made in deletePicture, then publishes the error.
     */
    fun deletePictureError(error: VolleyError) {
        // Hide the loader
        _showLoader.value = _showLoader.value!! - 1

        _deletePictureError.value = error
    }

    /**
     * The current user object is changed in place and then saved.
     */
    private fun updatePictureSuccess(application: ApplicationClass, data: Any?) {
        // Hide the loader
        _showLoader.value = _showLoader.value!! - 1

        // A null response body ends here after the loader count was already lowered, so the stored
        // user stays as it was.
        val pictureUrls = data as String? ?: return

        //Store the new profile picture on the user object
        SharedUtils.saveValue(application, _user.value?.apply { avatar = pictureUrls }, "user")
    }

    private fun updatePictureError(error: VolleyError) {
        // Hide the loader
        _showLoader.value = _showLoader.value!! - 1

        _updatePictureError.value = error
    }

    /**
     * A null or blank message, or a base URL that is not resolved yet, ends silently after the
     * count is lowered. For example, base U and token T produce "U?token=T".
     */
    internal fun fetchTokenSuccess(message: String?) {
        // Hide the loader
        _showLoader.value = _showLoader.value!! - 1

        //Query the token
        val token = message?.takeIf(String::isNotBlank) ?: return

        //Add the token to the Self service URI
        val uri = _baseSelfServiceUri.currentValue() ?: return

        _selfServiceUriWithToken.value = "$uri?token=$token"
    }

    private fun fetchTokenError(error: VolleyError) {
        // Hide the loader
        _showLoader.value = _showLoader.value!! - 1

        _fetchTokenError.value = error
    }

    /**
     * The header filter compares lowercase names, so "x-maintenance-mode" matches too. Null
     * headers give a NetworkResponse with null headers.
     */
    private fun fetchLightMaintenanceModeStatusSuccess(headers: Map<String, String>?) {
        // Hide the loader
        _showLoader.value = _showLoader.value!! - 1

        // The maintenance-mode header is handed to the observers wrapped in a VolleyError
        _fetchMaintenanceModeStatusError.value = VolleyError(NetworkResponse(
            ByteArray(0),
            headers?.filterKeys { it.lowercase() == "X-Maintenance-Mode".lowercase() }
        ))
    }

    private fun fetchLightMaintenanceModeStatusError(error: VolleyError) {
        // Hide the loader
        _showLoader.value = _showLoader.value!! - 1

        _fetchMaintenanceModeStatusError.value = error
    }
    // endregion

    // region Request Call
    fun updatePicture(imageUri: Uri) {
        // encodeImage runs before the loader count is raised, so a failed encoding only fires the
        // toast event and leaves the count unchanged.
        try {
            val encodedImage = encodeImage(imageUri)
            val application = getApplication<ApplicationClass>()

            // Show loader
            _showLoader.value = _showLoader.value!! + 1

            // The success handler passes response.data on to updatePictureSuccess, which stores it
            // as the new avatar.
            val request = WebServiceManager.getApis().getUserApi().updateProfilePicture(
                application,
                encodedImage,
                { response: ApiResponse<String> -> updatePictureSuccess(application, response.data) },
                { error -> updatePictureError(error) }
            )
            // The tag groups every request from this view model, so the queue can cancel them
            // together by tag.
            request.setTag(name())
            requestQueue.add(request)
        } catch (e: Exception) {
            _encodeImageErrorToast.value = true
        }
    }

    fun deletePicture() {
        // Show loader
        _showLoader.value = _showLoader.value!! + 1

        val application = getApplication<ApplicationClass>()
        // The response body is ignored. On success only the stored avatar is cleared.
        val request = WebServiceManager.getApis().getUserApi().deleteProfilePicture(
            application,
            { _: ApiResponse<UserModel> -> deletePictureSuccess(application) },
            { error -> deletePictureError(error) }
        )
        request.setTag(name())
        requestQueue.add(request)
    }

    fun fetchToken() {
        // Show loader
        _showLoader.value = _showLoader.value!! + 1

        val application = getApplication<ApplicationClass>()
        // The returned message is the token that fetchTokenSuccess appends to the base
        // self-service URL.
        val request = WebServiceManager.getApis().getIdpApi().selfServiceRequest(
            application,
            { response -> fetchTokenSuccess(response.message) },
            { error -> fetchTokenError(error) }
        )
        request.setTag(name())
        requestQueue.add(request)
    }

    fun fetchLightMaintenanceModeStatus() {
        LogManager.info(name(), "fetch referenceToken: self-service}", true)
        val application = getApplication<ApplicationClass>()

        // Show loader
        _showLoader.value = _showLoader.value!! + 1

        // The outcome is read from the response headers rather than the body.
        val request = WebServiceManager.getApis().getAppApi().createMaintenanceRequest(
            application,
            { response: ApiResponse<Unit> -> fetchLightMaintenanceModeStatusSuccess(response.headers) },
            { error -> fetchLightMaintenanceModeStatusError(error) }
        )
        request.setTag(name())
        requestQueue.add(request)
    }
    // endregion

    // region Utility
    @Throws(Exception::class)
    fun encodeImage(imageUri: Uri): String {
        // We get the input stream to read the image (Bitmap). If its NULL, we throw an exception
        val imageStream: InputStream = getApplication<ApplicationClass>().contentResolver.openInputStream(imageUri) ?: throw Exception()
        // An inSampleSize of 4 decodes a quarter of the width and height, so a 4000x3000 photo
        // decodes as 1000x750. inTempStorage gives the decoder a 16 KB scratch buffer.
        val options = BitmapFactory.Options().apply {
            inTempStorage = ByteArray(16 * 1024)
            inSampleSize = 4
            outWidth = 500
            outHeight = 500
        }
        // A stream the decoder cannot read gives null, and !! turns that into an exception caught
        // by updatePicture.
        val src = BitmapFactory.decodeStream(imageStream, Rect(), options)!!
        // The bitmap is scaled to exactly 500x500 without keeping the aspect ratio, so the
        // 1000x750 example is stretched to a square.
        val dst = Bitmap.createScaledBitmap(src, 500, 500, true)
        val baos = ByteArrayOutputStream()
        // PNG is lossless, so the quality argument of 90 has no effect here.
        dst.compress(Bitmap.CompressFormat.PNG, 90, baos)
        val bitmapdata = baos.toByteArray()
        // Base64.DEFAULT inserts line breaks in long output. The result is returned as a PNG data
        // URI.
        val encodedImage: String = Base64.encodeToString(bitmapdata, Base64.DEFAULT)
        return "data:image/png;base64,$encodedImage"
    }
    // endregion
}
