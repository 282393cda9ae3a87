package app.callback

import androidx.activity.t_2
import androidx.core.view.m2
import app.collections.CollectionUtils
import app.common.DateFormatUtils
import app.common.ViewUtils
import app.prefs.PreferenceStore
import app.search.RecentSearches
import app.shared.SharedUtils
import app.tasks.PendingTasks
import app.text.ResourceText
import app.utils.CoreUtils
import com.mimevik.app.api.WebServiceManager
import com.mimevik.app.api.impl.BookingApiImpl
import com.mimevik.app.api.impl.ClassApiImpl
import com.mimevik.app.api.impl.FirebaseApiImpl
import com.mimevik.app.api.impl.IdpApiImpl
import com.mimevik.app.api.impl.WaitlistApiImpl
import kotlin.jvm.internal.e_2

/**
 * Every provider is built once, when this object is constructed. Each getter returns that same
 * instance on every call.
 */
class ServiceLocator : WebServiceManager.ApiProvider {
    private val defaults = ResourceText()
    private val idpApi = IdpApiImpl()
    private val dataStore = PendingTasks()
    private val clock = e_2()
    private val locale = RecentSearches()
    private val classApi = ClassApiImpl()
    private val waitlistApi = WaitlistApiImpl()
    private val bookingApi = BookingApiImpl()
    private val backDispatcher = t_2()
    private val prefStore = PendingTasks()
    private val firebaseApi = FirebaseApiImpl()
    private val subscriptions = PreferenceStore()
    private val tracker = SharedUtils()
    private val eventBus = SharedUtils()
    private val sessionStore = CollectionUtils()
    private val insetsController = m2()
    private val retryPolicy = ResourceText()
    private val notifier = CoreUtils()
    private val credentials = ViewUtils()
    private val analyticsApi = FirebaseApiImpl()
    private val settings = DateFormatUtils()

    override fun getLocalCache(): ResourceText {
        return defaults
    }

    override fun getIdpApi(): IdpApiImpl {
        return idpApi
    }

    /**
     * getDataStore returns prefStore and getData returns dataStore. These are two separate
     * PendingTasks that never share state.
     */
    override fun getDataStore(): PendingTasks {
        return prefStore
    }

    override fun getTypeReference(): e_2 {
        return clock
    }

    override fun getRouter(): RecentSearches {
        return locale
    }

    override fun getClassApi(): ClassApiImpl {
        return classApi
    }

    override fun getWaitlist(): WaitlistApiImpl {
        return waitlistApi
    }

    override fun getBooking(): BookingApiImpl {
        return bookingApi
    }

    override fun getBackPressedDispatcher(): t_2 {
        return backDispatcher
    }

    override fun getData(): PendingTasks {
        return dataStore
    }

    override fun getFirebaseApi(): FirebaseApiImpl {
        return firebaseApi
    }

    override fun getPreferences(): PreferenceStore {
        return subscriptions
    }

    /**
     * getCrashReporter and getTracker each return their own SharedUtils instance.
     */
    override fun getCrashReporter(): SharedUtils {
        return tracker
    }

    override fun getTracker(): SharedUtils {
        return eventBus
    }

    override fun getAnalyticsSource(): CollectionUtils {
        return sessionStore
    }

    override fun getWindowInsets(): m2 {
        return insetsController
    }

    /**
     * getLocalCache and getLocalStore return two different ResourceText instances.
     */
    override fun getLocalStore(): ResourceText {
        return retryPolicy
    }

    override fun getSessionManager(): CoreUtils {
        return notifier
    }

    override fun getSettings(): ViewUtils {
        return credentials
    }

    /**
     * getFirebaseApi and getFirebase return two different FirebaseApiImpl instances.
     */
    override fun getFirebase(): FirebaseApiImpl {
        return analyticsApi
    }

    override fun getAuthSession(): DateFormatUtils {
        return settings
    }
}
