/*
 * Backs the activity tab's sessions list and the membership QR card shown above it. doLoadDataset
 * requests one page of sessions from the web API, adds the rows to the current tab, and lists them
 * newest first. A mediator rebuilds the QR card list whenever the cards, the aiaOn flag, the user,
 * the QR timestamp or the reload flag changes. A 30 s countdown runs between onResume and onPause,
 * and each time it finishes it stamps a new timestamp, which rebuilds the QR cards. Settings,
 * feature flags and membership selection are passed through to helper view models.
 */
package com.mimevik.app.controller.fragment.tabactivity.sessionslist

import android.annotation.SuppressLint
import android.app.Application
import android.content.res.Resources
import android.graphics.Bitmap
import android.graphics.drawable.BitmapDrawable
import android.os.CountDownTimer
import android.view.View
import androidx.lifecycle.DefaultLifecycleObserver
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.LiveData
import com.android.volley.RequestQueue
import com.android.volley.Response
import com.android.volley.VolleyError
import com.mimevik.app.api.WebServiceManager
import com.mimevik.app.controller.adapter.BookableAdapter
import com.mimevik.app.controller.fragment.other.bookablelistpager.BookableListPagerViewModel
import com.mimevik.app.controller.viewmodelutil.CanFetchSettingsImpl
import com.mimevik.app.controller.viewmodelutil.CountryViewModel
import com.mimevik.app.controller.viewmodelutil.FeatureFlagViewModel
import com.mimevik.app.controller.viewmodelutil.MembershipViewModel
import com.mimevik.app.fitnessfirst.R
import com.mimevik.app.manager.FeatureFlagManager
import com.mimevik.app.manager.SettingManager
import com.mimevik.app.model.MembershipModel
import com.mimevik.app.model.SessionModel
import com.mimevik.app.model.UserModel
import com.mimevik.app.model.interfaces.Timeable
import com.mimevik.app.model.responses.ApiResponse
import com.mimevik.app.model.viewModel.FeatureFlagSettingModel
import com.mimevik.app.model.viewModel.MembershipCardViewModel
import com.mimevik.app.model.viewModel.MembershipCardWithQrCodeViewModel
import com.mimevik.app.util.AppUtils
import com.mimevik.app.util.SingleLiveEvent
import com.mimevik.app.util.livedataktx.MediatorLiveValue
import com.mimevik.app.util.livedataktx.MutableLiveValue
import com.mimevik.app.util.livedataktx.ObservableLiveData
import com.mimevik.app.util.storage.live.LiveStorageRegistry
import com.google.gson.Gson
import com.google.zxing.BarcodeFormat
import com.google.zxing.EncodeHintType
import com.google.zxing.qrcode.QRCodeWriter
import extensions.ViewUtils
import app.shared.SharedUtils
import java.util.Date
import java.util.concurrent.TimeUnit

class ActivityTabSessionsListPagerViewModel(application: Application, private val requestQueue: RequestQueue, r: Resources) : BookableListPagerViewModel(application, requestQueue, r), DefaultLifecycleObserver {

    companion object {

        const val QR_REFRESH_SECONDS = 30L
        /**
         * 30 s becomes 30000 ms, the length of one countdown.
         */
        const val QR_REFRESH_PERIOD = QR_REFRESH_SECONDS * 1000L
        /**
         * A response with exactly this many sessions marks the tab as having more pages.
         */
        const val PAGE_SIZE = 25
        /**
         * Passed to ZXing as the MARGIN hint for the quiet border around the code.
         */
        const val QR_MARGIN_SIZE = 2
    }

    /**
     * Swaps its arguments before calling ViewUtils.compareValues, so the list is ordered the
     * reverse way, latest start time first.
     */
    class StartTimeComparator : Comparator<Timeable> {
        override fun compare(timeable1: Timeable, timeable2: Timeable): Int = ViewUtils.compareValues(timeable2.startTime(), timeable1.startTime())
    }

    private val countryViewModel: CountryViewModel = CountryViewModel(application, r)
    private val canFetchSettings: CanFetchSettingsImpl = CanFetchSettingsImpl(application, r)
    private val featureFlagViewModel: FeatureFlagViewModel = FeatureFlagViewModel(application)
    /**
     * Maps the user to a list that holds their membership, or to an empty list when the user or
     * membership is null, so at most one card comes from here.
     */
    private val membershipViewModel: MembershipViewModel = MembershipViewModel(application, r, SharedUtils.map(LiveStorageRegistry.userStorage.getUserLiveData(application)) { user -> listOfNotNull((user as UserModel?)?.membership) })

    /**
     * The current user, read for its uid when the QR content is built; its changes are also a
     * mediator source.
     */
    private val _user = LiveStorageRegistry.userStorage.getUserLiveData(application)
    private val _qrReloadEnabled: MutableLiveValue<Boolean> = MutableLiveValue()
    /**
     * Only signals the mediator: its value is never read, but each change rebuilds the QR cards.
     */
    private val _qrTimestamp: MutableLiveValue<Long> = MutableLiveValue()
    private val _timeLeft: MutableLiveValue<Long> = MutableLiveValue()
    /**
     * Stays unset until updateMembershipQr first finds cards, aiaOn and a user id all present.
     */
    private val _membershipWithQrCodeDataset = MediatorLiveValue<List<MembershipCardViewModel>>()
    /**
     * Hides the QR selection area when the list is null or empty, which includes every time aiaOn
     * is false.
     */
    val qrSelectionContainerVisibility: LiveData<Int> = SharedUtils.map(_membershipWithQrCodeDataset) { list: List<MembershipCardViewModel>? ->
        if (list.isNullOrEmpty()) View.GONE else View.VISIBLE
    }
    val membershipWithQrCodeDataset: ObservableLiveData<List<MembershipCardViewModel>> = _membershipWithQrCodeDataset
    val timeLeft: ObservableLiveData<Long> = _timeLeft
    val qrReloadEnabled: ObservableLiveData<Boolean> = _qrReloadEnabled
    /**
     * Counts down 30000 ms in 1 s ticks, and onFinish refreshes the QR timestamp and restarts
     * the countdown.
     */
    val qrCodeTimer: CountDownTimer = object : CountDownTimer(QR_REFRESH_PERIOD, 1000) {
        override fun onTick(millisUntilFinished: Long) {
            // Truncates to whole seconds, so 29400 ms left shows as 29.
            val remaining = TimeUnit.MILLISECONDS.toSeconds(millisUntilFinished)
            _timeLeft.value = remaining
        }

        override fun onFinish() {
            // Bumping the timestamp makes the mediator rebuild the QR cards.
            _qrTimestamp.value = Date().time
            // Restarting here makes the countdown loop until onPause cancels it.
            start()
        }
    }

    override val sortBy = BookableAdapter.Companion.DatasetType.BY_MONTH
    override val loadingStrings: List<Int> = listOf(R.string.app_my_activity_session_loading_placeholder, R.string.app_my_activity_session_loading_placeholder)
    override val noResultsStrings: List<Int> = listOf(R.string.app_my_activity_session_empty_placeholder, R.string.app_my_activity_session_empty_placeholder)

    override val recyclerItemSpacing = AppUtils.dpToPx(application, 24)
    override val recyclerPaddingStart = AppUtils.dpToPx(application, 24)
    override val recyclerPaddingTop = AppUtils.dpToPx(application, 24)
    override val recyclerPaddingEnd = AppUtils.dpToPx(application, 24)
    override val recyclerHeadersAreSticky = false
    override val recyclerPaddingBottom = AppUtils.dpToPx(application, 24)

    private val _sessionsRequestError = SingleLiveEvent<VolleyError>()
    val sessionsRequestError: ObservableLiveData<VolleyError> = _sessionsRequestError

    init {
        // Starts from the disabled flag, so the reload stays off unless the setting parses.
        var qrReloadSetting = FeatureFlagSettingModel(false)
        try {
            val ffEnabled = SettingManager.getSetting(application, SettingManager.SETTINGS.FF_QR_CHECK_OUT_RELOAD, null, null, null)
            qrReloadSetting = Gson().fromJson(ffEnabled, FeatureFlagSettingModel::class.java)
        } catch (e: Exception) {
            // A missing or malformed setting keeps the reload disabled
        }
        _qrReloadEnabled.value = qrReloadSetting.enabled
        _qrTimestamp.value = Date().time
        // Shows a full 30 s before the first tick arrives.
        _timeLeft.value = QR_REFRESH_SECONDS

        // All five sources run the same rebuild; it returns early until cards, aiaOn and the user
        // id are all known.
        _membershipWithQrCodeDataset.addSource(membershipCardDataset) { _membershipWithQrCodeDataset.updateMembershipQr(r) }
        _membershipWithQrCodeDataset.addSource(aiaOn) { _membershipWithQrCodeDataset.updateMembershipQr(r) }
        _membershipWithQrCodeDataset.addSource(_user) { _membershipWithQrCodeDataset.updateMembershipQr(r) }
        _membershipWithQrCodeDataset.addSource(_qrTimestamp) { _membershipWithQrCodeDataset.updateMembershipQr(r) }
        _membershipWithQrCodeDataset.addSource(_qrReloadEnabled) { _membershipWithQrCodeDataset.updateMembershipQr(r) }
    }

    override fun onResume(owner: LifecycleOwner) {
        // Starts a fresh 30 s countdown each time the owner resumes.
        qrCodeTimer.start()
    }

    override fun onPause(owner: LifecycleOwner) {
        // Stops the loop while paused, so no QR rebuilds happen in the background.
        qrCodeTimer.cancel()
    }

    /**
     * Encodes the text as a square size-by-size QR code and returns null if ZXing rejects the
     * arguments.
     */
    private fun toQRcode(string: String, size: Int = 500): Bitmap? {
        val matrix = try {
            val hints = HashMap<EncodeHintType, Any>()
            hints[EncodeHintType.MARGIN] = QR_MARGIN_SIZE
            QRCodeWriter().encode(string, BarcodeFormat.QR_CODE, size, size, hints)
        } catch (e: IllegalArgumentException) {
            return null
        }
        val matrixWidth = matrix.width
        val matrixHeight = matrix.height
        val pixels = IntArray(matrixWidth * matrixHeight)
        // Set bits become black and clear bits transparent, so whatever is behind the bitmap shows
        // through the gaps.
        val transparent = resources.getColor(R.color.transparent)
        val black = resources.getColor(R.color.black)
        for (y in 0 until matrixHeight) {
            // Pixels are stored row by row, so row y starts at y times the width.
            val offset = y * matrixWidth
            for (x in 0 until matrixWidth) {
                pixels[offset + x] = if (matrix.get(x, y)) black else transparent
            }
        }
        // ARGB_8888 keeps an alpha channel, which the transparent pixels need.
        val bitmap = Bitmap.createBitmap(matrixWidth, matrixHeight, Bitmap.Config.ARGB_8888)
        bitmap.setPixels(pixels, 0, size, 0, 0, matrixWidth, matrixHeight)
        return bitmap
    }

    override fun sortDataset(position: Int, data: MutableList<Timeable>) {
        // Lists with zero or one item are already in order; the position argument is not used.
        if (data.size > 1) data.sortWith(StartTimeComparator())
    }

    override fun doLoadDataset(nextPage: Int) {
        // Does nothing when no tab info is set yet.
        _tabInfo.currentValue()?.also { tabInfo ->
            val showLoader = _showLoader
            // The loader value is a counter of requests in flight, not a flag, so overlapping page
            // loads keep the loader up until the last one ends.
            showLoader.value = (showLoader.value ?: 0) + 1
            val request = WebServiceManager.getApis().getUserApi().sessions(getApplication<Application>(), tabInfo.pageNumber, Response.Listener<ApiResponse<List<SessionModel>>> { response ->
                val (_, list) = response
                val loader = _showLoader
                // Decremented before the null check, so a response without a list still ends the
                // loader.
                loader.value = (loader.value ?: 0) - 1
                if (list != null) {
                    // A full page means more sessions may follow
                    tabInfo.moreData = list.isNotEmpty() && list.size == PAGE_SIZE
                    // Adds the page to the rows already loaded, so earlier pages stay and
                    // refreshDataset re-sorts the whole list.
                    tabInfo.data.addAll(list)
                    refreshDataset()
                }
            }, Response.ErrorListener { error ->
                val loader = _showLoader
                // Errors must also decrement, or the loader would never reach zero.
                loader.value = (loader.value ?: 0) - 1
                // The error goes out as a single event, so an observer sees it once and not again
                // after re-subscribing.
                _sessionsRequestError.value = error
            })
            // Tags the request with the view model's name so the queue can cancel it by that tag.
            request.setTag(name())
            requestQueue.add(request)
        }
    }

    /**
     * Read both as a mediator source and inside updateMembershipQr; its value comes from
     * countryViewModel.
     */
    val aiaOn: LiveData<Boolean>
        get() = countryViewModel.aiaOn

    fun isFeatureEnabled(flag: FeatureFlagManager.FeatureFlag): ObservableLiveData<Boolean> = featureFlagViewModel.observeFeatureFlag(flag)
    fun getBooleanSettingWithApp(setting: SettingManager.SETTINGS): Boolean = canFetchSettings.getBooleanSettingWithApp(setting)
    fun getBooleanSettingWithMembership(setting: SettingManager.SETTINGS): Boolean = canFetchSettings.getBooleanSettingWithMembership(setting)
    fun getIntSettingWithApp(setting: SettingManager.SETTINGS): Int = canFetchSettings.getIntSettingWithApp(setting)
    fun getIntSettingWithMembership(setting: SettingManager.SETTINGS): Int = canFetchSettings.getIntSettingWithMembership(setting)
    /**
     * The cast only narrows the generic type; it is not checked when the code runs.
     */
    @Suppress("UNCHECKED_CAST")
    fun getLiveBooleanSettingWithApp(setting: SettingManager.SETTINGS): ObservableLiveData<Boolean> = canFetchSettings.getLiveBooleanSettingWithApp(setting) as ObservableLiveData<Boolean>
    @Suppress("UNCHECKED_CAST")
    fun getLiveBooleanSettingWithMembership(setting: SettingManager.SETTINGS): ObservableLiveData<Boolean> = canFetchSettings.getLiveBooleanSettingWithMembership(setting) as ObservableLiveData<Boolean>
    @Suppress("UNCHECKED_CAST")
    fun getLiveIntSettingWithApp(setting: SettingManager.SETTINGS): ObservableLiveData<Int> = canFetchSettings.getLiveIntSettingWithApp(setting) as ObservableLiveData<Int>
    @Suppress("UNCHECKED_CAST")
    fun getLiveIntSettingWithMembership(setting: SettingManager.SETTINGS): ObservableLiveData<Int> = canFetchSettings.getLiveIntSettingWithMembership(setting) as ObservableLiveData<Int>
    fun getStringSettingWithApp(setting: SettingManager.SETTINGS): String? = canFetchSettings.getStringSettingWithApp(setting)
    fun getStringSettingWithMembership(setting: SettingManager.SETTINGS): String? = canFetchSettings.getStringSettingWithMembership(setting)
    @Suppress("UNCHECKED_CAST")
    fun getLiveStringSettingWithApp(setting: SettingManager.SETTINGS): ObservableLiveData<String> = canFetchSettings.getLiveStringSettingWithApp(setting) as ObservableLiveData<String>
    @Suppress("UNCHECKED_CAST")
    fun getLiveStringSettingWithMembership(setting: SettingManager.SETTINGS): ObservableLiveData<String> = canFetchSettings.getLiveStringSettingWithMembership(setting) as ObservableLiveData<String>

    /**
     * These lifecycle callbacks have no work; only onResume and onPause drive the timer.
     */
    override fun onCreate(owner: LifecycleOwner) {}
    override fun onStart(owner: LifecycleOwner) {}
    override fun onStop(owner: LifecycleOwner) {}
    override fun onDestroy(owner: LifecycleOwner) {}

    val membershipCardDataset: ObservableLiveData<List<MembershipCardViewModel>>
        get() = membershipViewModel.membershipCardsLive
    val selectedMembership: ObservableLiveData<MembershipModel>
        get() = membershipViewModel.selectedMembershipLive
    val memberships: ObservableLiveData<List<MembershipModel>>
        get() = membershipViewModel.memberships
    val membershipSelectionIndex: ObservableLiveData<Int>
        get() = membershipViewModel.selectedIndex
    /**
     * The index is handed to membershipViewModel unchanged, which updates the selected membership
     * and selection index.
     */
    fun onMembershipClicked(index: Int) {
        membershipViewModel.selectMembership(index)
    }
    fun reload() {
        membershipViewModel.refreshSelection()
    }

    @SuppressLint("UseCompatLoadingForDrawables")
    private fun MediatorLiveValue<List<MembershipCardViewModel>>.updateMembershipQr(resources: Resources) {
        // Returning early keeps the last list the mediator published.
        val cards = membershipCardDataset.currentValue() ?: return
        val aiaOn = aiaOn.value ?: return
        val userId = (_user.currentValue() as UserModel?)?.uid ?: return
        // When aiaOn is true, each card gets its own bitmap, all built from the same user id; with
        // two cards, the uid is encoded twice and both cards hold the same code. A failed encode
        // leaves that card's drawable null.
        if (!aiaOn) value = emptyList() else value = cards.map {
            MembershipCardWithQrCodeViewModel(
                it, toQRcode(userId)?.let { BitmapDrawable(resources, it) }
            )
        }
    }
}
