package com.mimevik.app.ui

import localization.ResourceText
import android.content.Context
import android.graphics.Typeface
import android.util.AttributeSet
import android.view.View
import android.widget.LinearLayout
import android.widget.TextView
import com.mimevik.app.fitnessfirst.R
import com.mimevik.app.model.MembershipModel

/**
 * A membership at a glance: its status, its level and its home club (lines without a value are
 * hidden). A status reads from the text "membership_status_<status>" when the app has one, else
 * as the backend names it.
 */
class MembershipStatusView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
) : LinearLayout(context, attrs) {

    private val statusText = TextView(context).apply { setTypeface(typeface, Typeface.BOLD) }
    private val levelText = TextView(context)
    private val clubText = TextView(context)

    init {
        orientation = VERTICAL
        addView(statusText)
        addView(levelText)
        addView(clubText)
        setupWith(null)
    }

    /** Shows [membership]; null shows that the user is not a member. */
    fun setupWith(membership: MembershipModel?) {
        statusText.text = if (membership == null) {
            context.getString(R.string.membership_status_none)
        } else {
            val status = membership.getStatus()
            ResourceText.getStringByName(resources, "membership_status_${status.snakeName()}", status.serializedName())
        }
        show(levelText, membership?.subscriptionLevel)
        show(clubText, membership?.homeClubName)
    }

    private fun show(view: TextView, text: String?) {
        view.text = text ?: ""
        view.visibility = if (text.isNullOrBlank()) View.GONE else View.VISIBLE
    }
}
