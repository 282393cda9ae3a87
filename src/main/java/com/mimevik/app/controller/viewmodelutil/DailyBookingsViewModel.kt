package com.mimevik.app.controller.viewmodelutil

import android.app.Application
import com.android.volley.RequestQueue
import com.android.volley.Response
import com.android.volley.VolleyError
import com.mimevik.app.api.WebServiceManager
import com.mimevik.app.manager.SettingManager
import com.mimevik.app.model.ClassModel
import com.mimevik.app.model.responses.ApiResponse
import com.mimevik.app.util.SingleLiveEvent
import com.mimevik.app.util.livedataktx.MediatorLiveValue
import com.mimevik.app.util.livedataktx.MutableLiveValue
import com.mimevik.app.util.livedataktx.ObservableLiveData
import com.mimevik.app.util.storage.live.LiveStorageRegistry
import app.shared.SharedUtils
import java.util.Date

/**
 * The daily booking limit of the user's country and the user's bookings of the day, shared by the
 * booking tab screens. The bookings are stored under "bookings_of_the_day" and read back from
 * there, so every screen shows the last loaded list.
 */
class DailyBookingsViewModel(
    val application: Application,
    private val requestQueue: RequestQueue
) {

    /**
     * Number of requests in flight: raised before a request is sent and lowered in both listeners.
     */
    val loadingCount = MutableLiveValue<Int>().apply { value = 0 }

    private val requestError = SingleLiveEvent<VolleyError>()

    private val countryCode = LiveStorageRegistry.userStorage.getCountryCodeLiveData(application)

    private val settings = LiveStorageRegistry.mandatoryDataStorage.getSettingsLiveData(application)

    /**
     * The BOOKING_LIMIT setting of the stored country, -1 when it is not set. Recomputed when the
     * country or the settings change.
     */
    val countryBookingLimit: ObservableLiveData<Int> = MediatorLiveValue<Int>().apply {
        observeSource(countryCode) { refreshBookingLimit(this@DailyBookingsViewModel, this) }
        observeSource(settings) { refreshBookingLimit(this@DailyBookingsViewModel, this) }
    }

    @Suppress("UNCHECKED_CAST")
    val countryBookingsOfTheDay: ObservableLiveData<List<ClassModel>> = MediatorLiveValue<List<ClassModel>>().apply {
        observeSource(LiveStorageRegistry.countryDataStorage.bookingsOfTheDayField.getLiveData(application)) {
            value = it as List<ClassModel>?
        }
    }

    val loader: ObservableLiveData<Int> = loadingCount

    val error: ObservableLiveData<VolleyError> = requestError

    /**
     * Loads one page of today's bookings. The list is stored before onSuccess runs; a failure is
     * published on error and passed to onError.
     */
    fun loadBookingsOfTheDay(page: Int, callbacks: RequestCallbacks<List<ClassModel>?>) {
        loadingCount.value = (loadingCount.value ?: 0) + 1
        callbacks.onSend()
        val request = WebServiceManager.getApis().getClassApi().loadBookedOfTheDay(
            application,
            Date().time / 1000,
            page,
            Response.Listener<ApiResponse<List<ClassModel>>> { response ->
                loadingCount.value = (loadingCount.value ?: 0) - 1
                val bookings = response.data
                SharedUtils.saveValue(application, bookings, "bookings_of_the_day")
                callbacks.onSuccess(bookings)
            },
            Response.ErrorListener { volleyError ->
                loadingCount.value = (loadingCount.value ?: 0) - 1
                requestError.value = volleyError
                callbacks.onError(volleyError)
            })
        request.tag = "DailyBookingsViewModel"
        requestQueue.add(request)
    }

    companion object {
        /**
         * Sets the limit once a country code is stored; without one the value stays as it is.
         */
        @JvmStatic
        fun refreshBookingLimit(viewModel: DailyBookingsViewModel, mediator: MediatorLiveValue<*>) {
            val countryCode = viewModel.countryCode.value as String? ?: return
            @Suppress("UNCHECKED_CAST")
            (mediator as MediatorLiveValue<Int>).value = SettingManager.getIntSetting(
                viewModel.application,
                SettingManager.SETTINGS.BOOKING_LIMIT, null, countryCode, null, -1
            )
        }
    }
}
