/*
 * Turns the stored user and country code into display values for the penalty screen: unattended
 * count, days left, text colour, formatted start and end dates, the sorted list of missed classes
 * and container visibilities. Most fields map the user LiveData directly. penaltySettings merges
 * the user's brand with the country code, and unattendedTextValue is derived from that pair. The
 * mapping helpers sit in the companion object and take the view model as an argument when they
 * need its resources or live values. updatePenalty fetches fresh penalty data and writes it into
 * the stored user, while showLoader counts requests in flight.
 */
package com.mimevik.app.controller.fragment.tabmore.penalty

import app.util.helpers.DateFormatUtils

import android.app.Application
import android.content.res.Resources
import android.view.View

import androidx.lifecycle.LiveData

import com.android.volley.RequestQueue

import com.android.volley.VolleyError
import com.mimevik.app.ApplicationClass
import com.mimevik.app.api.WebServiceManager
import com.mimevik.app.controller.fragment.LokaliseAwareAndroidViewModel
import com.mimevik.app.fitnessfirst.R
import com.mimevik.app.manager.SettingManager
import com.mimevik.app.model.PenaltyModel
import com.mimevik.app.model.UnattendedClassModel
import com.mimevik.app.model.UserModel
import com.mimevik.app.model.responses.ApiResponse
import com.mimevik.app.util.SingleLiveEvent
import com.mimevik.app.util.livedataktx.MediatorLiveValue
import com.mimevik.app.util.livedataktx.MutableLiveValue
import com.mimevik.app.util.livedataktx.ObservableLiveData
import com.mimevik.app.util.storage.live.LiveStorageRegistry

import app.shared.SharedUtils

class MoreTabPenaltyViewModel : LokaliseAwareAndroidViewModel {

    private val requestQueue: RequestQueue

    private val _user: ObservableLiveData<UserModel?>
    private val _countryCode: ObservableLiveData<String?>
    /**
     * Number of requests in flight; 0 means idle.
     */
    private val _showLoader = MutableLiveValue<Int>().apply { value = 0 }
    private val _updatePenaltyError = SingleLiveEvent<VolleyError>()

    val showLoader: ObservableLiveData<Int> = _showLoader
    val updatePenaltyError: LiveData<VolleyError> = _updatePenaltyError

    // first: country code, second: brand code
    val penaltySettings: MediatorLiveValue<Pair<String?, String>> = MediatorLiveValue()
    val unattended: LiveData<Int>
    val daysRemainingContainerVisibility: LiveData<Int>
    val penaltyDaysLeft: LiveData<Int>
    val textColor: LiveData<Int>
    val startOnText: LiveData<String>
    val endOnText: LiveData<String>
    val classList: LiveData<List<UnattendedClassModel>>
    val classesContainerVisibility: LiveData<Int>
    val unattendedTextValue: LiveData<String>

    constructor(
        application: Application,
        requestQueue: RequestQueue,
        resources: Resources
    ) : super(application, resources) {
        this.requestQueue = requestQueue

        this._user = LiveStorageRegistry.userStorage.getUserLiveData(application)
        this._countryCode = LiveStorageRegistry.userStorage.getCountryCodeLiveData(application)

        // Either source emitting rebuilds the pair from the current values of both, so the emitted
        // argument itself goes unused and a country change keeps the latest brand, and the
        // reverse.
        penaltySettings.addSource(_user) { user ->
            onPenaltySettingsUserChanged(
                this,
                penaltySettings,
                user
            )
        }
        penaltySettings.addSource(_countryCode) { countryCode ->
            onCountryCodeChanged(
                this,
                penaltySettings,
                countryCode
            )
        }

        this.unattended =
            SharedUtils.map(_user) {
                unattendedCount(
                    it
                )
            }
        this.daysRemainingContainerVisibility =
            SharedUtils.map(_user) {
                daysRemainingContainerVisibilityFor(
                    it
                )
            }
        this.penaltyDaysLeft =
            SharedUtils.map(_user) {
                penaltyDaysLeftFor(
                    it
                )
            }
        this.textColor =
            SharedUtils.map(_user) {
                textColorFor(
                    resources,
                    it
                )
            }
        this.startOnText = SharedUtils.map(
            _user
        ) {
            startOnTextFor(
                this,
                application,
                it
            )
        }
        this.endOnText = SharedUtils.map(
            _user
        ) {
            endOnTextFor(
                this,
                application,
                it
            )
        }
        this.classList = SharedUtils.map(
            _user
        ) { classListFor(it) }
        // Chained on classList rather than _user, so visibility follows the list after the
        // null-to-empty handling.
        this.classesContainerVisibility = SharedUtils.map(
            classList
        ) { classesContainerVisibilityFor(it) }

        // Recomputed only when penaltySettings emits. It reads unattended's value at that moment,
        // using 0 when it holds none, to pick the plural form. For example, 2 unattended classes
        // and 30 rolling days select the quantity-2 form, with the formatted 30 as its argument.
        this.unattendedTextValue = SharedUtils.map(penaltySettings) {
            // The pair's second value (brand) is passed before its first (country).
            val penaltyRollingDays = SettingManager.getIntSetting(
                application,
                SettingManager.SETTINGS.PENALTY_ROLLING_DAYS,
                it.second,
                it.first,
                null,
                30
            )
            this.resources.getQuantityString(
                R.plurals.unattended_classes_the_last_x,
                unattended.value ?: 0,
                DateFormatUtils.formatNumber(application, penaltyRollingDays)
            )
        }
    }


    companion object {
        private fun updatePenaltySettings(
            viewModel: MoreTabPenaltyViewModel,
            penaltySettings: MediatorLiveValue<Pair<String?, String>>
        ) {
            // A user without a membership brand code falls back to the app's brand string, so the
            // pair's second value is never null.
            var brand = viewModel._user.currentValue()?.membership?.brandCode
            if (brand == null) {
                brand = viewModel.resources.getString(R.string.brand)
            }
            penaltySettings.value = Pair(viewModel._countryCode.currentValue(), brand)
        }

        private fun onCountryCodeChanged(
            viewModel: MoreTabPenaltyViewModel,
            penaltySettings: MediatorLiveValue<Pair<String?, String>>,
            countryCode: String?
        ): Unit = updatePenaltySettings(viewModel, penaltySettings)

        private fun onPenaltySettingsUserChanged(
            viewModel: MoreTabPenaltyViewModel,
            penaltySettings: MediatorLiveValue<Pair<String?, String>>,
            user: UserModel?
        ): Unit = updatePenaltySettings(viewModel, penaltySettings)


        private fun unattendedCount(user: UserModel?): Int {
            return user?.penalty?.unattended ?: 0
        }

        private fun daysRemainingContainerVisibilityFor(user: UserModel?): Int {
            return if (user?.isPenalised == true) View.VISIBLE else View.GONE
        }

        private fun penaltyDaysLeftFor(user: UserModel?): Int {
            // -1 stands for a missing user or penalty.
            return user?.penalty?.daysLeft() ?: -1
        }

        @JvmStatic
        fun textColorFor(resources: Resources, user: UserModel?): Int {
            // errorColor applies as soon as the user is penalised or has any unattended class. One
            // unattended class on a user who is not penalised still gives errorColor.
            val c =
                if (user?.isPenalised == true || (user?.penalty?.unattended ?: 0) > 0) R.color.errorColor else R.color.textPrimary
            return resources.getColor(c)
        }

        private fun startOnTextFor(
            viewModel: MoreTabPenaltyViewModel,
            context: Application,
            user: UserModel?
        ): String {
            val startAt = user?.penalty?.startAt()
            return if (startAt != null)
                // startAt is treated as seconds and converted to milliseconds. Widening to Long
                // before multiplying avoids overflow, since 1,700,000,000 × 1000 exceeds the Int
                // range. The date is formatted in the penalty's own timezone, and a missing start
                // shows the unknown string.
                DateFormatUtils.formatTimestamp(
                    startAt.toLong() * 1000,
                    "dd/MM/yyyy",
                    user?.penalty?.timezone,
                    context
                )
            else
                viewModel.resources.getString(R.string.unknown)
        }

        private fun endOnTextFor(
            viewModel: MoreTabPenaltyViewModel,
            context: Application,
            user: UserModel?
        ): String {
            val endAt = user?.penalty?.endAt()
            return if (endAt != null)
                // Same seconds-to-milliseconds conversion, format and timezone as the start date.
                DateFormatUtils.formatTimestamp(
                    endAt.toLong() * 1000,
                    "dd/MM/yyyy",
                    user?.penalty?.timezone,
                    context
                )
            else
                viewModel.resources.getString(R.string.unknown)

        }

        // newest classes first
        private fun classListFor(user: UserModel?): List<UnattendedClassModel> {
            // A missing user, penalty or class list gives an empty list, which hides the classes
            // container.
            return user?.penalty?.classes?.sortedByDescending { it.startTime() } ?: emptyList()
        }

        private fun classesContainerVisibilityFor(classList: List<UnattendedClassModel>): Int {
            // Takes the mapped list rather than the user, so it never sees null.
            return if (classList.isNotEmpty()) View.VISIBLE else View.GONE
        }

    }

    fun updatePenalty() {
        // Both callbacks decrement the count, so it returns to its earlier value on success and on
        // failure.
        _showLoader.value = (_showLoader.value ?: 0) + 1
        requestQueue.add(
            WebServiceManager.getApis().getUserApi()
                .createPenaltyRequest(
                    getApplication<ApplicationClass>(),
                    { response: ApiResponse<PenaltyModel> ->
                        val model = response.component2() as PenaltyModel

                        _showLoader.value = (_showLoader.value ?: 0) - 1
                        // apply sets the penalty on the user object the LiveData already holds, in
                        // place, and that same object is saved; with no user loaded, null is
                        // passed to saveValue.
                        val user = _user.value?.apply {
                            this.penalty = model
                        }
                        SharedUtils.saveValue(getApplication<Application>(), user, "user")
                    }
                ) { error ->
                    _showLoader.value = (_showLoader.value ?: 0) - 1
                    // The error is only reported; the stored user is left unchanged.
                    _updatePenaltyError.value = error
                }.apply { setTag(this@MoreTabPenaltyViewModel.name()) })
    }
}
