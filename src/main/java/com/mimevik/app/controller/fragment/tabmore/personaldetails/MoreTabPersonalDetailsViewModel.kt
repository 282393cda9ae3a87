/*
 * Backs the personal-details screen: at creation it reads the stored user and country code through
 * SettingsStore, then derives a country rule from the code. Each visibility output and the
 * passport text is mapped from either that country rule or the user holder, using the mapper
 * classes in this package. onUserUpdated re-reads the stored user. updatePicture and deletePicture
 * queue Volley requests; their callbacks hide the loader and then either update the avatar on the
 * user or raise the matching error event. An image that cannot be encoded sets the encode-error
 * flag instead, and the screen resets it with doneShowingEncodeErrorToast.
 */
package com.mimevik.app.controller.fragment.tabmore.personaldetails

import android.app.Application
import android.content.res.Resources
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.graphics.Rect
import android.net.Uri
import android.util.Base64
import androidx.lifecycle.LiveData
import androidx.lifecycle.Transformations
import com.android.volley.RequestQueue
import com.android.volley.Response
import com.android.volley.VolleyError
import com.mimevik.app.ApplicationClass
import com.mimevik.app.controller.fragment.LokaliseAwareAndroidViewModel
import com.mimevik.app.model.UserModel
import com.mimevik.app.model.responses.ApiResponse
import common.app.core.network.AppComponent
import common.app.core.util.LiveEvent
import common.app.core.util.SettingsStore
import common.app.core.util.StringTypeToken
import common.app.core.util.UserTypeToken
import d.r.a.a
import d.r.a.b
import d.r.a.c
import d.r.a.d_2
import d.r.a.e
import d.r.a.f
import d.r.a.g
import java.io.ByteArrayOutputStream

class MoreTabPersonalDetailsViewModel(
    application: Application,
    private val requestQueue: RequestQueue,
    r: Resources
): LokaliseAwareAndroidViewModel(application, r) {

    /**
     * Internal rather than private because FieldVisibilityMapper reads it directly.
     */
    internal val _userModel: g<UserModel?> = g()
    private val _countryCode: g<String?> = g()
    private val _countryRule: d_2<CountryRules>
    private val _encodeImageErrorToast: g<Boolean> = g()

    val showLoader: g<Boolean>
    val updatePictureError: LiveEvent<VolleyError>
    val deletePictureError: LiveEvent<VolleyError>
    val encodeImageErrorToast: d_2<Boolean>

    val userModel: d_2<UserModel?>
    val countryCode: d_2<String?>

    val dateOfBirthVisibility: LiveData<Int>
    val taxNumberVisibility: LiveData<Int>
    val scpwdNumberVisibility: LiveData<Int>
    val passportVisibility: LiveData<Int>
    val passportText: LiveData<String>
    val membershipVisibility: LiveData<Int>
    val btnDeleteAvatarVisibility: LiveData<Int>
    val profilePictureContainerVisibility: LiveData<Int>

    init {
        // A missing or unreadable stored user is logged and treated as null, so construction
        // carries on.
        val storedUser: UserModel? = try {
            SettingsStore.read(application, "user", UserTypeToken().type) as? UserModel
        } catch (e: Exception) {
            e.printStackTrace()
            null
        }
        _userModel.k(SettingsStore.copy(storedUser, UserModelTypeToken().type))

        // Same fallback for the country code; a null code later matches the null key in rules.
        val storedCountryCode: String? = try {
            SettingsStore.read(application, "country_code", StringTypeToken().type) as? String
        } catch (e: Exception) {
            e.printStackTrace()
            null
        }
        _countryCode.k(SettingsStore.copy(storedCountryCode, CountryCodeTypeToken().type))

        // Unknown country codes fall back to CountryRules.NONE
        val countryRule = f<CountryRules>()
        // The rule is looked up again whenever the code changes; for example "ph" gives
        // PHILLIPINES, and an unlisted code yields null, whose cast throws.
        countryRule.k.addSource(
            Transformations.switchMap(_countryCode, c(a(_countryCode, e { code: String? ->
                try {
                    rules[code] as CountryRules
                } catch (ex: Exception) {
                    CountryRules.NONE
                }
            }))),
            b(countryRule)
        )
        // Must be assigned before the field-visibility maps below, which use _countryRule.
        _countryRule = countryRule

        showLoader = g()
        // The loader starts hidden until a picture request begins.
        showLoader.k(false)
        updatePictureError = LiveEvent()
        deletePictureError = LiveEvent()
        encodeImageErrorToast = _encodeImageErrorToast

        userModel = _userModel
        countryCode = _countryCode

        // Field Visibility
        dateOfBirthVisibility = Transformations.map(_countryRule, DateOfBirthVisibilityMapper.DATE_OF_BIRTH_VISIBILITY)
        // These maps run again only when the country rule emits, and each mapper reads whatever
        // user is current at that moment.
        taxNumberVisibility = Transformations.map(_countryRule, FieldVisibilityMapper(FieldVisibilityMapper.Field.TAX_NUMBER, this))
        scpwdNumberVisibility = Transformations.map(_countryRule, FieldVisibilityMapper(FieldVisibilityMapper.Field.SCPWD_NUMBER, this))
        passportVisibility = Transformations.map(_countryRule, FieldVisibilityMapper(FieldVisibilityMapper.Field.PASSPORT_NUMBER, this))

        passportText = Transformations.map(_countryRule) {
            val passportNumber = _userModel.d()?.passportNumber ?: ""
            val visibleDigits = it.passportVisibleDigits
            // With 3 visible digits and "A1234567", the result is "*****567". A count of 0, or one
            // at least the number's length, shows the number whole. A negative count, which every
            // CountryRules entry has, gives an empty string.
            if (visibleDigits == 0 || visibleDigits >= passportNumber.length) { passportNumber }
            else if (visibleDigits > 0) { ("*".repeat(passportNumber.length - visibleDigits) + passportNumber.takeLast(visibleDigits)) }
            else { "" }
        }

        // Profile Visibility
        membershipVisibility = Transformations.map(userModel, ProfileVisibilityMapper.MEMBERSHIP_VISIBILITY)
        btnDeleteAvatarVisibility = Transformations.map(userModel, ProfileVisibilityMapper.AVATAR_VISIBILITY)
        profilePictureContainerVisibility = Transformations.map(userModel, ProfileVisibilityMapper.MEMBER_VISIBILITY)
    }

    /**
     * Per-country switches for the fields. A passportVisibleDigits value below zero hides the
     * passport, zero shows it whole, and a positive value masks all but that many trailing
     * characters.
     */
    enum class CountryRules(
        val hasDateOfBirth: Boolean,
        val passportVisibleDigits: Int,
        val hasTaxNumber: Boolean,
        val hasScpwdNumber: Boolean
    ) {
        SINGAPORE(true   , -1, false, false) ,
        INDONESIA(false  , -1, false, false) ,
        HONGKONG (false  , -1, false, false) ,
        MALAYSIA (true   , -1, false, false) ,
        PHILLIPINES(true , -1, false, true)  ,
        THAILAND (true   , -1, false, false) ,
        NONE     (false  , -1, false, false)
    }

    /**
     * Declared after init, so Kotlin initializes it only after the init block has run. The null
     * key maps a missing country code to NONE.
     */
    private val rules = mapOf<String?, CountryRules>(
        "sg" to CountryRules.SINGAPORE,
        "id" to CountryRules.INDONESIA,
        "hk" to CountryRules.HONGKONG,
        "my" to CountryRules.MALAYSIA,
        "ph" to CountryRules.PHILLIPINES,
        "th" to CountryRules.THAILAND,
        null to CountryRules.NONE
    )

    /**
     * Re-reads the stored user. If there is no application or the read fails, null is passed on.
     */
    fun onUserUpdated() {
        val application: Application? = getApplication()
        var storedUser: UserModel? = null
        if (application != null) {
            try {
                storedUser = SettingsStore.read(application, "user", UserTypeToken().type) as? UserModel
            } catch (e: Exception) {
                e.printStackTrace()
            }
        }
        _userModel.k(SettingsStore.copy(storedUser, UserModelRefreshTypeToken().type))
    }

    /**
     * Turns the image at imageUri into a PNG data URI string. Any failure surfaces as an
     * exception, which updatePicture turns into the encode-error flag.
     */
    @Throws(Exception::class)
    fun encodeImage(imageUri: Uri): String {
        val input = getApplication<ApplicationClass>().contentResolver.openInputStream(imageUri) ?: throw Exception()
        val options = BitmapFactory.Options()
        options.inTempStorage = ByteArray(16 * 1024)
        val IMAGE_SIZE = 500
        val IMAGE_COMPRESSION_SCALE = 4
        // A sample size of 4 decodes at a quarter of the width and height, so a 2000x1600 photo is
        // read as 500x400.
        options.inSampleSize = IMAGE_COMPRESSION_SCALE
        options.outHeight = IMAGE_SIZE
        options.outWidth = IMAGE_SIZE

        // decodeStream returns null for data it cannot decode, and the !! then throws.
        val bmp = BitmapFactory.decodeStream(input, Rect(), options)!!
        // Scaled to exactly 500x500 whatever the source's aspect ratio.
        val smallBitmap = Bitmap.createScaledBitmap(bmp, IMAGE_SIZE, IMAGE_SIZE, true)

        val byteArray = ByteArrayOutputStream().let { stream ->
            smallBitmap.compress(Bitmap.CompressFormat.PNG, 90, stream)
            stream.toByteArray()
        }

        // Base64.DEFAULT inserts line breaks into long output.
        val encodedImage = "data:image/png;base64,${Base64.encodeToString(byteArray, Base64.DEFAULT)}"
        return encodedImage
    }

    /**
     * Clears the encode-error flag after the screen has shown its toast.
     */
    fun doneShowingEncodeErrorToast() { _encodeImageErrorToast.k(false) }

    fun updatePicture(uri: Uri) {
        try {
            // Encoding runs before the loader is shown, so a failed encode never turns the loader
            // on.
            val encodedImage = encodeImage(uri)
            showLoader.k(true)
            val call = AppComponent.getInstance().networkApi().updateProfileImage(getApplication<ApplicationClass>(),  encodedImage, object: Response.Listener<ApiResponse> {
                override fun onResponse(response: ApiResponse?) {
                    showLoader.k(false)
                    // The response data is taken as the new avatar string; a null value leaves the
                    // user untouched.
                    val avatar = response?.data as String?
                    if (avatar != null) {
                        // The avatar is set on the existing user object, which is passed back to
                        // k; with no current user, null is passed.
                        _userModel.k(_userModel.d()?.also { it.avatar = avatar })
                    }
                }
            }, object: Response.ErrorListener {
                override fun onErrorResponse(error: VolleyError) {
                    // Both outcomes hide the loader, and errors go to updatePictureError.
                    updatePictureError.k(error)
                    showLoader.k(false)
                } } )
            // Each request is tagged with its class's simple name before it is queued.
            call.tag = call.javaClass.simpleName
            requestQueue.add(call)
        }
        catch (e: Exception) { _encodeImageErrorToast.k(true) }
    }

    fun deletePicture() {
        // There is no local step that can fail first, so the loader is shown at once.
        showLoader.k(true)
        val call = AppComponent.getInstance().networkApi().deleteProfileImage(getApplication<ApplicationClass>(),  object: Response.Listener<ApiResponse> {
            override fun onResponse(response: ApiResponse?) {
                showLoader.k(false)
                // Any response counts as success and clears the avatar on the current user object.
                _userModel.k(_userModel.d()?.also { it.avatar = null })
            }
        }, object: Response.ErrorListener {
            override fun onErrorResponse(error: VolleyError) {
                deletePictureError.k(error)
                showLoader.k(false)
            } } )
        call.tag = call.javaClass.simpleName
        requestQueue.add(call)
    }
}
