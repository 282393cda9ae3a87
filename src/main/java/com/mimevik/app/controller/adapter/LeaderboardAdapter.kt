/*
 * Shows challenge scores as a ranked list in which a row's rank is its position plus one, so
 * `scores` must already be in rank order. Each bind fills the avatar, name, rank and points. It
 * then gives ranks 1 to 3 medal backgrounds with black score text, and every other row a white
 * background with brand-colored score text.
 */
package com.mimevik.app.controller.adapter

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.RecyclerView
import com.mimevik.app.fitnessfirst.R
import com.mimevik.app.model.UserChallengeScoreModel
import com.mimevik.app.ui.AvatarView

class LeaderboardAdapter : RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    var scores: List<UserChallengeScoreModel> = emptyList()

    override fun getItemCount(): Int {
        return scores.size
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        return LeaderboardViewHolder(
            LayoutInflater.from(parent.context).inflate(
                R.layout.view_user_challenge_score,
                parent, false
            )
        )
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        val leaderBoard = holder as LeaderboardViewHolder
        // A position with no score returns early and leaves the recycled row showing its previous
        // contents.
        val score = scores.getOrNull(position) ?: return
        // For example, position 0 gives rank 1, a black score and the gold background.
        val rank = position + 1
        val context = leaderBoard.itemView.context

        leaderBoard.itemView.findViewById<AvatarView>(R.id.avatarImage).url = score.user?.avatar

        // These TextView lookups are nullable, so a view missing from the layout is skipped; the
        // avatar lookup above is not.
        leaderBoard.itemView.findViewById<TextView?>(R.id.userNameTextView)
            ?.text = score.user?.name()

        leaderBoard.itemView.findViewById<TextView?>(R.id.userRank)?.text = rank.toString()
        leaderBoard.itemView.findViewById<TextView?>(R.id.scoreTextView)
            ?.text = score.earnedPoints?.toString()

        // The top three ranks sit on medal backgrounds, so their score is drawn in black
        leaderBoard.itemView.findViewById<TextView?>(R.id.scoreTextView)?.setTextColor(
            if (rank == 1 || rank == 2 || rank == 3) {
                ContextCompat.getColor(context, R.color.black)
            } else {

                ContextCompat.getColor(
                    context,
                    R.color.textBrandColor
                )
            }
        )


        // The root view's background is set on every bind, including the white fallback, because
        // rows are recycled; without it a reused first-place row would stay gold.
        when (rank) {
            1 -> leaderBoard.itemView.rootView.background =
                ContextCompat.getDrawable(context, R.drawable.leaderboard_background_gold)

            2 -> leaderBoard.itemView.rootView.background =
                ContextCompat.getDrawable(context, R.drawable.leaderboard_background_silver)

            3 -> leaderBoard.itemView.rootView.background =
                ContextCompat.getDrawable(context, R.drawable.leaderboard_background_bronze)

            else -> leaderBoard.itemView.rootView.setBackgroundColor(
                ContextCompat.getColor(
                    context,
                    R.color.white
                )
            )
        }
    }


    class LeaderboardViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView)
}
