/*
 * Explains user tiers and, when a stored tier model exists, tells how many more swipe-ups reach
 * the next tier or that the user already qualifies.
 */
package com.mimevik.app.controller.dialog

import android.content.Context
import android.widget.TextView
import com.mimevik.app.fitnessfirst.R
import com.mimevik.app.ui.AnimatedButton
import com.mimevik.app.util.Analytics
import storage.StorageHolder

class TierExplanationDialog(context: Context, onDismissCallback: () -> Unit) : BaseBottomSheetDialog(context, onDismissCallback) {

    override fun getScreen() = Analytics.Screen.DIALOG_USER_TIER

    override fun setContentLayout() {
        setContentView(R.layout.dialog_tier_explanation)
    }

    init {
        findViewById<AnimatedButton>(R.id.dialogButton)!!.setOnClickListener {
            dismiss()
        }

        val tierModel = StorageHolder.userStorage.loadTier(this.context)

        // With no stored tier model the message view keeps its layout text. For example, swipeUp
        // 10 and rawProgress 7 give 3, shown through the plural string, while progress 12 gives -2
        // and shows the qualified message. A null tier with progress 0 also gives the qualified
        // message.
        tierModel?.let {
            findViewById<TextView?>(R.id.nextTierMessage)?.text =
                ((it.tier?.swipeUp ?: 0) - (it.rawProgress ?: 0)).let { swipeUpsNeeded ->
                    if (swipeUpsNeeded > 0) {
                        this.context.resources.getQuantityString(R.plurals.swipe_into_your_club_x_times, swipeUpsNeeded, swipeUpsNeeded)
                    } else {
                        this.context.getString(R.string.you_are_quilified_for_next_tier)
                    }
                }
        }
    }

}
