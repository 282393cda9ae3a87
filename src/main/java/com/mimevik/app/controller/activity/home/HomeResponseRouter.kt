/*
 * Handles successful Volley responses for three targets, picked by kind: the home activity after
 * an account-deletion request, the challenge leaderboard, and the user-update view model for a
 * restored account. target is cast back to the type each kind expects.
 */
package com.mimevik.app.controller.activity.home

import com.android.volley.Response
import com.mimevik.app.controller.adapter.LeaderboardAdapter
import com.mimevik.app.controller.fragment.tabchallenge.ChallengeTabLeaderboardFragment
import com.mimevik.app.controller.fragment.tabchallenge.UserScoreComparator
import com.mimevik.app.controller.fragment.useronboarding.UserUpdateViewModel
import com.mimevik.app.fitnessfirst.R
import com.mimevik.app.model.UserChallengeScoreModel
import com.mimevik.app.model.UserModel
import com.mimevik.app.model.responses.ApiResponse
import com.mimevik.app.ui.LoadingBar

// kind selects which kind of target this listener serves
internal class HomeResponseRouter(
    val kind: Int,
    val target: Any?
) : Response.Listener<Any?> {

    override fun onResponse(response1: Any?) {
        when (kind) {
            0 -> {
                val activity = target as HomeActivity
                // The body is not read. If the view model is present, it is asked to refresh the
                // deletion status from the activity.
                val response = response1 as ApiResponse<*>?
                activity.viewModel?.updateUserAccountDeletionStatus(activity)
            }
            1 -> {
                val fragment = target as ChallengeTabLeaderboardFragment
                val response = response1 as ApiResponse<*>
                val loadingBar =
                    fragment.view?.findViewById<LoadingBar>(R.id.loading)
                loadingBar?.hide()
                val data = response.data as List<UserChallengeScoreModel>?
                if (data != null) {
                    // Sorting with UserScoreComparator produces a new list, which the fragment and
                    // the adapter then share.
                    val scores = data.sortedWith(UserScoreComparator<UserChallengeScoreModel>())
                    fragment.scores = scores
                    val adapter: LeaderboardAdapter? = fragment.adapter
                    if (adapter != null) {
                        adapter.scores = scores ?: emptyList()
                        adapter.notifyDataSetChanged()
                    }
                }
            }
            else -> {
                (this.target as UserUpdateViewModel).handleRestoreAccountResponse(
                    response1 as ApiResponse<UserModel>
                )
            }
        }

    }
}
