/*
 * Shows a list of achievement progress entries as RecyclerView rows inflated from
 * view_achievement. Each row gets a tier background badge, an optional foreground badge, a title
 * with the tier number and a count of tiers still to reach. The adapter reads its mutable list for
 * the count and for binding. AchievementViewHolder.bind wraps the given lambda in an
 * AchievementClickListener, so a click reports the model and the row view. Badge drawables are
 * looked up by name at runtime.
 */
package com.mimevik.app.controller.adapter

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.RecyclerView
import com.mimevik.app.fitnessfirst.R
import com.mimevik.app.model.AchievementProgressModel
import localization.resolveText
import java.util.Locale

class AchievementAdapter(
    data: List<AchievementProgressModel>,
    val clickListener: (AchievementProgressModel, View) -> Unit
) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    /**
     * Assigning a new list triggers no notify call, so rows change only after a separate notify
     * method is called.
     */
    var achievements: List<AchievementProgressModel> = data

    override fun getItemCount(): Int {
        return achievements.size
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        // An out-of-range position is swallowed, and the holder keeps its previous binding.
        try {
            (holder as AchievementViewHolder).bind(achievements[position], clickListener)

        } catch (e: IndexOutOfBoundsException) {

        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        return AchievementViewHolder(
            LayoutInflater.from(parent.context).inflate(R.layout.view_achievement, parent, false)
        )
    }

    class AchievementViewHolder(
        view: View
    ) : RecyclerView.ViewHolder(view) {

        fun bind(achievementProgressModel: AchievementProgressModel, clickListener: (AchievementProgressModel, View) -> Unit) {
            itemView.apply {
                // The listener is set again on every bind because holders are recycled, so it
                // always carries the current model.
                this.setOnClickListener(
                    AchievementClickListener(
                        clickListener,
                        achievementProgressModel,
                        this
                    )
                )
                val resources = context.resources
                val achievementName: String = achievementProgressModel.achievement?.name ?: context.getString(
                    R.string.unknown
                )
                val achName = resolveText(resources, achievementName)

                // A null achievement counts as tier 0, which gives the tertiary title colour, no
                // number suffix and 3 still to catch.
                val tier = achievementProgressModel.achievement?.tier ?: 0

                // For tier 2 this looks up badge_background_2; getIdentifier returns 0 when no
                // such drawable exists, so badge_background_0 is used instead.
                val background = context.resources.getIdentifier("badge_background_$tier", "drawable", context.packageName).run {
                    if (this != 0) {
                        ContextCompat.getDrawable(context, this)
                    } else {
                        ContextCompat.getDrawable(context, R.drawable.badge_background_0)
                    }
                }

                findViewById<ImageView>(R.id.badgeBackground).setImageDrawable(background)
                // The foreground is cleared first, so a recycled row shows no stale badge when the
                // lookup below finds nothing.
                findViewById<ImageView>(R.id.badgeForeground).setImageResource(R.color.transparent)
                // The name is lowercased with Locale.US and whitespace is stripped, so a badge
                // named "Early Bird" resolves to badge_foreground_earlybird; a null badge
                // interpolates as badge_foreground_null.
                val foreground = context.resources.getIdentifier(
                    "badge_foreground_${achievementProgressModel.achievement?.badge?.name}".lowercase(
                        Locale.US
                    ).replace(
                        Regex("\\s"), ""
                    )
                    , "drawable", context.packageName).run {
                    if (this != 0) {
                        ContextCompat.getDrawable(context, this)
                    } else {
                        null
                    }
                }
                foreground?.let {
                    findViewById<ImageView>(R.id.badgeForeground).setImageDrawable(it)
                }

                findViewById<TextView>(com.mimevik.app.fitnessfirst.R.id.title).setTextColor(
                    ContextCompat.getColor(
                        context,
                        if (tier == 0) {
                            R.color.textTertiary
                        } else {
                            R.color.textPrimary
                        }
                    )
                )
                // With a resolved name "Runner", tier 2 gives "Runner 2" and tier 0 gives just
                // "Runner".
                findViewById<TextView>(com.mimevik.app.fitnessfirst.R.id.title).text = achName + (if (tier > 0) {
                    " $tier"
                } else {

                    ""
                })

                // The argument is 3 minus the tier: tier 0 gives 3, tier 1 gives 2 and tier 3
                // gives 0.
                findViewById<TextView>(R.id.moreToCatch).text = context.getString(
                    R.string.x_more_to_catch,
                    3 - tier
                )
            }
        }
    }
}
