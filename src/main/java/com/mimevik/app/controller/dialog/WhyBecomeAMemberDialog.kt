/*
 * Bottom sheet listing reasons to become a member: the heading and the bullet points are looked up
 * by keys that include the brand string, so each brand can have its own text and its own number of
 * bullets. The button only dismisses.
 */
package com.mimevik.app.controller.dialog

import localization.ResourceText
import android.widget.TextView
import androidx.fragment.app.FragmentActivity
import com.mimevik.app.controller.adapter.BulletPointAdapter
import com.mimevik.app.fitnessfirst.R
import com.mimevik.app.ui.AnimatedButton
import com.mimevik.app.ui.NonScrollListView
import com.mimevik.app.util.Analytics
import com.mimevik.app.util.AppUtils
import com.mimevik.app.fitnessfirst.R.id as LokaliseIds
import extensions.setOnClickAction

class WhyBecomeAMemberDialog(activity: FragmentActivity, onDismissCallback: () -> Unit) : BaseBottomSheetDialog(activity, onDismissCallback) {

    override fun getScreen() = Analytics.Screen.DIALOG_WHY_BECOME_A_MEMBER

    override fun setContentLayout() {
        setContentView(R.layout.dialog_why_become_a_member)
    }

    init {
        findViewById<AnimatedButton>(R.id.dialogButton)?.setOnClickAction {
            dismiss()
        }
        val brand = context.getString(R.string.brand)
        // A missing brand title key gives an empty title instead of null.
        findViewById<TextView>(LokaliseIds.title)?.text = ResourceText.getStringByKey(context.resources, "why_become_member_popup_title_$brand") ?: ""
        findViewById<TextView>(LokaliseIds.title)?.let { AppUtils.setHeading(it) }
        findViewById<NonScrollListView>(R.id.bulletPoints)?.run {
            // The context is qualified with the dialog because, inside run, a bare context would
            // mean the list view's.
            adapter = BulletPointAdapter(this@WhyBecomeAMemberDialog.context, null).apply {
                // Bullet keys are numbered from 1 until the first missing one
                val bullets = ArrayList<String>()
                // For a brand value b the keys are why_become_member_popup_bullet_b_1, then _2,
                // and so on, stopping at the first one that is absent.
                var index = 1
                while (true) {
                    val bullet = ResourceText.getStringByKey(context.resources, "why_become_member_popup_bullet_${brand}_$index") ?: break
                    bullets.add(bullet)
                    index++
                }
                items = bullets
            }
        }
    }

}
