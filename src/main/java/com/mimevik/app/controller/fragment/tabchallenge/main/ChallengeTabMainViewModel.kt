/*
 * Holds the challenge tab's data: two combined lists built from live storage, plus a loader
 * counter and an error event driven by network requests. challengeList pairs country and club
 * challenges, and achievementList pairs finished and in-progress achievements; each pair is
 * rebuilt from the current storage values whenever either of its sources emits. loadAllData sends
 * four Volley requests on the injected queue, and each one raises showLoader by one until its
 * response or error lowers it again. Successful responses only save their data through SharedUtils
 * under a per-request key and never post to the lists directly.
 */
package com.mimevik.app.controller.fragment.tabchallenge.main

import app.shared.SharedUtils
import android.app.Application
import android.content.res.Resources
import com.android.volley.RequestQueue
import com.android.volley.Response
import com.android.volley.VolleyError
import com.mimevik.app.api.WebServiceManager
import com.mimevik.app.controller.fragment.LokaliseAwareAndroidViewModel
import com.mimevik.app.model.AchievementProgressModel
import com.mimevik.app.model.ChallengeModel
import com.mimevik.app.model.responses.ApiResponse
import com.mimevik.app.util.SingleLiveEvent
import com.mimevik.app.util.livedataktx.MediatorLiveValue
import com.mimevik.app.util.livedataktx.MutableLiveValue
import com.mimevik.app.util.livedataktx.ObservableLiveData
import com.mimevik.app.util.storage.live.LiveStorageRegistry

/**
 * Every request goes onto the caller's requestQueue tagged with name(), so they can be cancelled
 * together by that tag.
 */
internal class ChallengeTabMainViewModel(
    application: Application, private val requestQueue: RequestQueue,
    r: Resources
): LokaliseAwareAndroidViewModel(application, r) {
    private val _countryChallenge = LiveStorageRegistry.countryDataStorage.countryChallenge.getLiveData(application)
    private val _clubChallenge = LiveStorageRegistry.countryDataStorage.clubChallenge.getLiveData(application)
    private val _finishedAchievements = LiveStorageRegistry.userStorage.finishedAchievements.getLiveData(application)
    private val _inProgressAchievements = LiveStorageRegistry.userStorage.inProgressAchievements.getLiveData(application)
    
    /**
     * This is a count of requests in flight, not a flag, so the loader stays up until the last
     * parallel request finishes; for example it goes from 0 to 4 after loadAllData and back to 0
     * after four callbacks.
     */
    private val _showLoader = MutableLiveValue<Int>().apply { value = 0 }
    private val _requestErrorEvent = SingleLiveEvent<VolleyError>()
    
    val showLoader: ObservableLiveData<Int> = _showLoader
    val requestErrorEvent: ObservableLiveData<VolleyError> = _requestErrorEvent
    
    val challengeList: ObservableLiveData<List<List<ChallengeModel>>>
    
    val achievementList: ObservableLiveData<List<List<AchievementProgressModel>>>
    
    init {
        // Observe country and club challenges separately
        val countryChallenges = _countryChallenge
        val clubChallenges = _clubChallenge

        challengeList = MediatorLiveValue<List<List<ChallengeModel>>>().apply {
            // Both sources trigger the same combine; the emitted value is ignored and the current
            // values of both storages are read instead.
            addSource(countryChallenges) { updateChallengeListFromCountry(this, it as List<ChallengeModel>?) }
            addSource(clubChallenges) { updateChallengeListFromClub(this, it as List<ChallengeModel>?) }
        }
        
        // Observe finished and in-progress achievements separately
        val finished = _finishedAchievements
        val inProgress = _inProgressAchievements
        
        achievementList = MediatorLiveValue<List<List<AchievementProgressModel>>>().apply {
            addSource(finished) { updateAchievementListFromFinished(this, it as List<AchievementProgressModel>?) }
            addSource(inProgress) { updateAchievementListFromInProgress(this, it as List<AchievementProgressModel>?) }
        }
    }

    private fun updateChallengeListFromCountry(observer: MediatorLiveValue<List<List<ChallengeModel>>>, list: List<ChallengeModel>?) {
        postChallengeList(observer)
    }
    
    private fun updateChallengeListFromClub(observer: MediatorLiveValue<List<List<ChallengeModel>>>, list: List<ChallengeModel>?) {
        postChallengeList(observer)
    }
    
    /**
     * postValue delivers later on the main thread, and if both sources emit before then only the
     * last pair arrives, which is harmless because each pair is rebuilt from both current values.
     * A storage with no value yet becomes an empty list, so the result always has exactly two
     * entries, country first.
     */
    private fun postChallengeList(observer: MediatorLiveValue<List<List<ChallengeModel>>>) {
        // Combine country and club challenges into a list of lists (2 elements)
        @Suppress("UNCHECKED_CAST")
        observer.postValue(listOf(_countryChallenge.currentValue() as List<ChallengeModel>? ?: emptyList(), _clubChallenge.currentValue() as List<ChallengeModel>? ?: emptyList()))
    }

    private fun updateAchievementListFromFinished(observer: MediatorLiveValue<List<List<AchievementProgressModel>>>, list: List<AchievementProgressModel>?) {
        postAchievementList(observer)
    }
    
    private fun updateAchievementListFromInProgress(observer: MediatorLiveValue<List<List<AchievementProgressModel>>>, list: List<AchievementProgressModel>?) {
        postAchievementList(observer)
    }
    
    /**
     * The pair has the same shape as the challenge pair: index 0 holds finished achievements,
     * index 1 holds in-progress ones, and a missing value becomes an empty list.
     */
    private fun postAchievementList(observer: MediatorLiveValue<List<List<AchievementProgressModel>>>) {
        // Combine finished and in-progress achievements into a list of lists (2 elements)
        @Suppress("UNCHECKED_CAST")
        observer.postValue(listOf(_finishedAchievements.currentValue() as List<AchievementProgressModel>? ?: emptyList(), _inProgressAchievements.currentValue() as List<AchievementProgressModel>? ?: emptyList()))
    }

    private fun loadAchievements(finished: Boolean) {
        // A null counter is treated as 0 before it is incremented.
        _showLoader.value = (_showLoader.value ?: 0) + 1
        val request = WebServiceManager.getApis().getGamificationApi().getAchievements(getApplication<Application>(),
            finished, Response.Listener<ApiResponse<List<AchievementProgressModel>>> { response -> loadAchievementsResponse(this, finished, response) },
            Response.ErrorListener { error -> loadAchievementsError(this, error) })
        request.setTag(name())
        requestQueue.add(request)
    }
    
    private fun loadChallenge(type: Int) {
        _showLoader.value = (_showLoader.value ?: 0) + 1
        val request = WebServiceManager.getApis().getGamificationApi()
            .getChallenges(getApplication<Application>(), type,
                Response.Listener<ApiResponse<List<ChallengeModel>>> { response -> loadChallengeResponse(this, type, response) },
                Response.ErrorListener { error -> loadChallengeError(this, error) })
        request.setTag(name())
        requestQueue.add(request)
    }

    /**
     * All four requests start at once without waiting on each other, so they may complete in any
     * order; each has its own callbacks and storage key.
     */
    fun loadAllData() {
        // 0 loads the country challenges, 1 the club challenges
        loadChallenge(0)
        loadChallenge(1)
        loadAchievements(true)
        loadAchievements(false)
    }

    companion object {
        /**
         * The view model arrives as self from the listener lambda. The counter drops by one, and
         * response.data is stored under the key for whichever list was requested.
         */
        private fun loadAchievementsResponse(self: ChallengeTabMainViewModel,
                                             finished: Boolean, response: ApiResponse<*>) {
            self._showLoader.value = (self._showLoader.value ?: 0) - 1
            val key = if(finished) {
                "finished_achievements"
            } else {
                "achievements"
            }
            SharedUtils.saveValue(self.getApplication<Application>(), response.data, key)
        }

        @JvmStatic
        fun loadAchievementsError(self: ChallengeTabMainViewModel, error: VolleyError) {
            self._showLoader.value = (self._showLoader.value ?: 0) - 1
            self._requestErrorEvent.value = error
        }

        private fun loadChallengeResponse(self: ChallengeTabMainViewModel,
                                          type: Int, response: ApiResponse<*>) {
            self._showLoader.value = (self._showLoader.value ?: 0) - 1
            // Any type other than 0 is stored under the club key.
            val key = if (type == 0) {
                "challenge_country"
            } else {
                "challenge_club"
            }
            SharedUtils.saveValue(self.getApplication<Application>(), response.data, key)
        }

        @JvmStatic
        fun loadChallengeError(self: ChallengeTabMainViewModel, error: VolleyError) {
            self._showLoader.value = (self._showLoader.value ?: 0) - 1
            self._requestErrorEvent.value = error
        }
    }
}
