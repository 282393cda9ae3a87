/*
 * Shows the leaderboard screen for one challenge passed in the fragment arguments. onViewCreated
 * reads the challenge, fills the header with its name, days left and leaderboard period, and
 * attaches an empty LeaderboardAdapter to the list. Then, when hosted by a
 * ParentAppCompatActivity, it shows the loading view and queues a leaderboard request whose
 * response and error go to HomeResponseRouter and BranchErrorListener.
 */
package com.mimevik.app.controller.fragment.tabchallenge

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.core.text.HtmlCompat
import androidx.recyclerview.widget.LinearLayoutManager
import com.mimevik.app.api.WebServiceManager
import com.mimevik.app.controller.activity.BranchErrorListener
import com.mimevik.app.controller.activity.ParentAppCompatActivity
import com.mimevik.app.controller.activity.home.HomeResponseRouter
import com.mimevik.app.controller.adapter.LeaderboardAdapter
import com.mimevik.app.controller.fragment.BackableNamedFragment
import com.mimevik.app.fitnessfirst.R
import com.mimevik.app.model.ChallengeModel
import com.mimevik.app.model.UserChallengeScoreModel
import com.mimevik.app.util.Analytics
import com.mimevik.app.util.AppUtils
import kotlinx.android.synthetic.main.fragment_challenge_tab_leader_board.*
import localization.ResourceText
import extensions.setOnClickAction

class ChallengeTabLeaderboardFragment : BackableNamedFragment() {
    private var challenge: ChallengeModel? = null
    var scores: List<UserChallengeScoreModel>? = null
    var adapter: LeaderboardAdapter? = null

    override val analyticsName: Analytics.Screen = Analytics.Screen.CHALLENGE_LEADERBOARD

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View
            = inflater.inflate(R.layout.fragment_challenge_tab_leader_board, container, false)

    override fun onDestroyView() {
        super.onDestroyView()
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // The challenge is read from the "challenge" key; a fragment with no arguments bundle also
        // ends up with null here.
        val challengeArgument = arguments?.let { AppUtils.getSerializableCompat(it, "challenge", ChallengeModel::class.java) }
        if (challengeArgument != null) {
            challenge = challengeArgument
        } else {
            // No challenge was passed: leave the screen
            activity?.onBackPressedDispatcher?.onBackPressed()
        }
        // Asking to go back does not stop this method, so the setup below still runs; with no
        // challenge the header falls back to the unknown text, 0 days left and empty dates, and
        // the request is sent with id -1.
        toolbarTitle?.text = getString(R.string.leader_board)

        adapter = LeaderboardAdapter()
        leaderBoardRecyclerView?.layoutManager = LinearLayoutManager(activity)
        leaderBoardRecyclerView?.adapter = adapter
        backButton?.setOnClickAction { activity?.onBackPressedDispatcher?.onBackPressed() }
        // The header is filled only while attached, because the name fallback and both period
        // dates need the activity.
        activity?.let { activity1 ->
            titleTextView?.text = ResourceText.resolveText(resources, challenge?.name ?: activity1.getString(R.string.unknown))
            daysLeftTextView?.text = getString(R.string.x_days_left, challenge?.daysLeft() ?: 0)
            val startDate = challenge?.leaderboardStartDate(activity1) ?: ""
            val endDate = challenge?.leaderboardEndDate(activity1) ?: ""
            val period = getString(R.string.from_date_to_date_bold, startDate, endDate)
            // The formatted period string is parsed as HTML in legacy mode, so markup in the
            // string resource shows as styled text.
            periodTextView?.text = HtmlCompat.fromHtml(period, HtmlCompat.FROM_HTML_MODE_LEGACY)
        }
        (activity as? ParentAppCompatActivity)?.let {
            loading?.show()
            val request = WebServiceManager.getApis().getGamificationApi().getChallengeLeaderboard(it, challenge?.id ?: -1,
                HomeResponseRouter(1, this),
                BranchErrorListener(1, this, it))
            it.requestQueue.add(request)
            // A Volley tag lets every request queued under the fragment's name be cancelled
            // together with cancelAll on the queue.
            request.setTag(name())
        }
    }
}
