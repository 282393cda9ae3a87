/*
 * Shows a list of achievements in a RecyclerView, optionally headed by a title row.
 * AchievementListBuilder.buildItems turns the raw data into a mixed item list, getItemViewType
 * maps each item's class to a view type, onCreateViewHolder inflates the matching holder and
 * onBindViewHolder hands the item and the callback to that holder's bind. Header rows can offer a
 * see-all action and achievement rows report taps through ActionClickListener3, both ending in
 * AchievementCallback. Each bind first hides the row, because holders are recycled between items.
 */
package com.mimevik.app.controller.adapter

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import androidx.core.content.ContextCompat
import androidx.core.view.isVisible
import androidx.recyclerview.widget.RecyclerView
import com.mimevik.app.controller.fragment.tabchallenge.main.ChallengeTabMainItemListener
import com.mimevik.app.fitnessfirst.R
import com.mimevik.app.model.AchievementProgressModel
import com.mimevik.app.model.viewModel.GamificationHeaderViewModel
import localization.resolveText
import kotlinx.android.synthetic.main.view_current_achievement.view.*
import kotlinx.android.synthetic.main.view_gamification_header.view.seeAllButton
import java.util.Locale

class AchievementAdapter2(
        items: ArrayList<Any>,
        private val callback: ChallengeTabMainItemListener) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    /**
     * Read by getItemCount and every bind; assigning a new list does not refresh the view, so the
     * caller must also notify the adapter.
     */
    var items: List<Any> = items

    companion object AchievementListBuilder {

        /**
         * Example: null data with showEmpty gives one header carrying the no-achievements text,
         * and without showEmpty an empty list; three models with showHeader give a header followed
         * by the models, highest progress first. sortedWith returns a new list, so data itself is
         * left unchanged.
         */
        fun buildItems(context: Context,
                       data: List<Any>? = null,
                       showHeader: Boolean = true,
                       showEmpty: Boolean = true,
                       fromGamificationSettings: Boolean = false): ArrayList<Any> {
            val items = arrayListOf<Any>()
            if (data.isNullOrEmpty()) {
                if (showEmpty) {
                    items.add(GamificationHeaderViewModel(
                            context.getString(R.string.no_achievements_available_now), fromGamificationSettings))
                }
            } else {
                if (showHeader) {
                    items.add(GamificationHeaderViewModel(
                            context.getString(R.string.achievements), fromGamificationSettings))
                }
                // Each element compared must be an AchievementProgressModel, since
                // ProgressComparator casts and any other type throws ClassCastException.
                items.addAll(data.sortedWith(ProgressComparator()))
            }
            return items
        }

    }

    /**
     * Common base so onBindViewHolder can bind any holder without knowing its concrete type.
     */
    abstract class BaseAchievementViewHolder(view: View) : RecyclerView.ViewHolder(view) {

        abstract fun bind(data: Any, callback: AchievementCallback)

    }

    class HeaderViewHolder(itemView: View) : BaseAchievementViewHolder(itemView) {

        companion object {
            const val defaultType = 0
        }

        override fun bind(data: Any, callback: AchievementCallback) {
            // The row starts hidden, so data that is not a GamificationHeaderViewModel leaves it
            // invisible.
            with(itemView) {
                // presets
                this.isVisible = false

                // header
                val header = data as? GamificationHeaderViewModel
                header?.let {
                    this.isVisible = true
                    title.text = header.title
                    seeAllButton.isVisible = false
                    // The see-all button and the click on the whole row are enabled only when the
                    // header's action flag is set.
                    if (header.action) {
                        seeAllButton.isVisible = true
                        setOnClickListener { callback.onSeeAllClick() }
                    }
                }
            }
        }

    }

    class AchievementViewHolder(itemView: View) : BaseAchievementViewHolder(itemView) {

        override fun bind(data: Any, callback: AchievementCallback) {
            with(itemView) {
                // presets
                isVisible = false

                // achievement
                val achievement = data as? AchievementProgressModel
                achievement?.let {
                    isVisible = true
                    // Type 0 makes ActionClickListener3 treat callback as AchievementCallback and
                    // pass this model to onAchievementClick.
                    root.setOnClickListener(ActionClickListener3(0, callback, achievement))
                    // progress
                    val progress = achievement.progress ?: 0
                    // Weights for the two bar halves: progress 40 gives 40 and 60, so the filled
                    // part takes 40% of the row; a null progress counts as 0 and gives 0 and 100;
                    // progress 100 sets both to 0.
                    val progressFilledWeight = if (progress == 100) 0f else progress.toFloat()
                    val progressNotFilledWeight = if (progress == 100) 0f else (100 - progress).toFloat()
                    // title
                    val name = achievement.achievement?.name ?: context.getString(R.string.unknown)
                    val tier = achievement.achievement?.tier ?: 0
                    // A tier of 3 appends " 3" to the name; zero, negative or missing tiers append
                    // nothing.
                    val achievementTier = if (tier <= 0) "" else " $tier"
                    title.text = "${resolveText(context.resources, name)}$achievementTier"
                    // Completed achievements, progress exactly 100, get grey title and
                    // description.
                    title.setTextColor(ContextCompat.getColor(context,
                            if (progress == 100) R.color.grey50 else R.color.textPrimary))
                    title.isSelected = true
                    // description
                    description.text = resolveText(context.resources, achievement.achievement?.description
                            ?: context.getString(R.string.unknown))
                    description.setTextColor(ContextCompat.getColor(context,
                            if (progress == 100) R.color.grey50 else R.color.textPrimary))
                    val backgroundName = "badge_background_$tier"
                    // getIdentifier returns 0 when no drawable has that name, so tier 2 loads
                    // badge_background_2 if it exists and otherwise falls back to
                    // badge_background_0.
                    val resourceId = context.resources.getIdentifier(backgroundName, "drawable", context.packageName)
                    val backgroundDrawable = if (resourceId != 0) {
                        ContextCompat.getDrawable(context, resourceId)
                    } else {
                        val defaultReward = R.drawable.badge_background_0
                        ContextCompat.getDrawable(context, defaultReward)
                    }
                    // load background
                    findViewById<ImageView>(R.id.badgeBackground).setImageDrawable(backgroundDrawable)
                    backgroundDrawable?.let {
                        // set background size
                        val backgroundHeight = backgroundDrawable.intrinsicHeight
                        // The card becomes a square of the drawable's intrinsic height with a
                        // radius of half that, clipping it to a circle; 96 px gives 96 by 96 with
                        // radius 48.
                        cardViewBackground.layoutParams = cardViewBackground.layoutParams.also {
                            it.height = backgroundHeight
                            it.width = backgroundHeight
                        }
                        // set rounded corners equal to half width/height
                        cardViewBackground.radius = backgroundHeight / 2f
                    }
                    // load reward icon
                    findViewById<ImageView>(R.id.badgeForeground).setImageResource(R.color.transparent)
                    // A badge named "Gold Star" becomes badge_foreground_goldstar after whitespace
                    // removal and lowercasing, and a missing badge yields badge_foreground_null;
                    // if no drawable matches, the foreground keeps the transparent image set just
                    // before.
                    val foregroundId = "badge_foreground_${achievement.achievement?.badge?.name}"
                    val foregroundName = foregroundId.replace(Regex("\\s"), "")
                        .lowercase(Locale.US)
                    val foregroundResourceId = context.resources.getIdentifier(foregroundName, "drawable", context.packageName)
                    if (foregroundResourceId != 0) {
                        ContextCompat.getDrawable(context, foregroundResourceId)?.let {
                            findViewById<ImageView>(R.id.badgeForeground).setImageDrawable(it)
                        }
                    }
                    // bottom
                    val value = achievement.rawProgress ?: 0
                    val condition = achievement.achievement?.conditionValue() ?: 0
                    // rawProgress 3 with a conditionValue of 10 shows "3/10"; missing values show
                    // as 0.
                    currentProgress.text = "$value/$condition"
                    currentProgress.setTextColor(ContextCompat.getColor(context,
                            if (progress == 0) R.color.textQuaternary else R.color.tertiary))
                    // progress bar
                    progressFilled.layoutParams = LinearLayout.LayoutParams(
                            progressFilled.layoutParams.width, progressFilled.layoutParams.height, progressFilledWeight)
                    // Both bars get new LinearLayout params keeping their width and height, so
                    // their parent must be a LinearLayout for the weights to split the row.
                    progressNotFilled.layoutParams = LinearLayout.LayoutParams(
                            progressNotFilled.layoutParams.width, progressNotFilled.layoutParams.height, progressNotFilledWeight)
                }
            }
        }

    }

    /**
     * Used for items that are neither header nor achievement; it inflates the achievement layout
     * but binds nothing.
     */
    class PlaceholderViewHolder(itemView: View) : BaseAchievementViewHolder(itemView) {

        override fun bind(data: Any, callback: AchievementCallback) {}

    }

    override fun getItemCount(): Int = items.size

    /**
     * 1 is header, 2 achievement, 3 anything else; onCreateViewHolder must use the same numbers.
     */
    override fun getItemViewType(position: Int): Int {
        return when (items[position]) {
            is GamificationHeaderViewModel -> 1
            is AchievementProgressModel -> 2
            else -> 3
        }
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        // A position beyond the current items is skipped, leaving the holder's previous content;
        // the cast holds because onCreateViewHolder creates only BaseAchievementViewHolder
        // subclasses.
        try {
            (holder as BaseAchievementViewHolder).bind(items[position], callback)
        } catch (ignored: IndexOutOfBoundsException) {}
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        return when {
            viewType == 1 -> HeaderViewHolder(
                    LayoutInflater.from(parent.context).inflate(R.layout.view_gamification_header, parent, false))
            viewType == 2 -> AchievementViewHolder(
                    LayoutInflater.from(parent.context).inflate(R.layout.view_current_achievement, parent, false))
            else -> PlaceholderViewHolder(
                    LayoutInflater.from(parent.context).inflate(R.layout.view_current_achievement, parent, false))
        }
    }

    /**
     * ChallengeTabMainItemListener is passed to bind where this type is expected, so it must
     * implement it.
     */
    interface AchievementCallback {
        fun onAchievementClick(achievement: AchievementProgressModel)
        fun onSeeAllClick()
    }

}
