/*
 * Implements WebServiceManager.ApiProvider by building every API object once, when the locator is
 * constructed, and returning that same instance from each getter. All callers of one locator
 * therefore share the same objects, while another ServiceLocator builds its own full set. Nothing
 * is created lazily, so every constructor below runs up front in declaration order, and a throw in
 * any of them fails the whole construction.
 */
package app.callback

import app.shared.SharedUtils
import com.mimevik.app.api.WebServiceManager
import com.mimevik.app.api.impl.BookingApiImpl
import com.mimevik.app.api.impl.ClassApiImpl
import com.mimevik.app.api.impl.FavoriteApiImpl
import com.mimevik.app.api.impl.FeedbackApiImpl
import com.mimevik.app.api.impl.FirebaseApiImpl
import com.mimevik.app.api.impl.GamificationApiImpl
import com.mimevik.app.api.impl.IdpApiImpl
import com.mimevik.app.api.impl.RatingsApiImpl
import com.mimevik.app.api.impl.SolteTiaApiImpl
import com.mimevik.app.api.impl.StatusApiImpl
import com.mimevik.app.api.impl.SupportApiImpl
import com.mimevik.app.api.impl.UserApiImpl
import com.mimevik.app.api.impl.WaitlistApiImpl
import data.DataApi
import notifications.NotificationApi
import payments.PaymentApi

class ServiceLocator : WebServiceManager.ApiProvider {
    private val idpApi = IdpApiImpl()
    private val userApi = UserApiImpl()
    private val classApi = ClassApiImpl()
    private val bookingApi = BookingApiImpl()
    private val waitlistApi = WaitlistApiImpl()
    private val dataApi = DataApi()
    private val firebaseApi = FirebaseApiImpl()
    private val notificationApi = NotificationApi()
    /**
     * The getter names differ from the field names here: getTermsApi returns this SharedUtils,
     * getAppApi returns statusApi and getCheckoutApi returns the PaymentApi.
     */
    private val termsApi = SharedUtils()
    private val feedbackApi = FeedbackApiImpl()
    private val ratingsApi = RatingsApiImpl()
    private val statusApi = StatusApiImpl()
    private val checkoutApi = PaymentApi()
    private val solteTiaApi = SolteTiaApiImpl()
    private val supportApi = SupportApiImpl()
    private val favoriteApi = FavoriteApiImpl()
    private val gamificationApi = GamificationApiImpl()

    override fun getIdpApi(): IdpApiImpl = idpApi

    override fun getUserApi(): UserApiImpl = userApi

    override fun getClassApi(): ClassApiImpl = classApi

    override fun getBooking(): BookingApiImpl = bookingApi

    override fun getWaitlist(): WaitlistApiImpl = waitlistApi

    override fun getDataApi(): DataApi = dataApi

    override fun getFirebaseApi(): FirebaseApiImpl = firebaseApi

    override fun getNotificationApi(): NotificationApi = notificationApi

    override fun getTermsApi(): SharedUtils = termsApi

    override fun getFeedbackApi(): FeedbackApiImpl = feedbackApi

    override fun getRatingsApi(): RatingsApiImpl = ratingsApi

    override fun getAppApi(): StatusApiImpl = statusApi

    /**
     * Each getter returns the stored instance, not a new one, so state kept inside an API object
     * persists across calls.
     */
    override fun getCheckoutApi(): PaymentApi = checkoutApi
    override fun getSolteTiaApi(): SolteTiaApiImpl = solteTiaApi


    override fun getSupportApi(): SupportApiImpl = supportApi
    override fun getFavoriteApi(): FavoriteApiImpl = favoriteApi
    override fun getGamificationApi(): GamificationApiImpl = gamificationApi
}
