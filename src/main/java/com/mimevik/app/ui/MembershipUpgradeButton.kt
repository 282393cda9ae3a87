package com.mimevik.app.ui

import android.content.Context
import android.util.AttributeSet
import android.view.Gravity
import android.view.View
import android.widget.FrameLayout
import androidx.appcompat.widget.AppCompatButton
import com.mimevik.app.fitnessfirst.R
import com.mimevik.app.model.MembershipModel
import extensions.setOnClickAction

/**
 * The button that leads to a membership upgrade: "Upgrade membership" for a member in good
 * standing, "Become a member" for anyone else. While the membership is loading it shows a loading
 * bar and takes no taps.
 */
class MembershipUpgradeButton @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
) : FrameLayout(context, attrs) {

    /** What a tap on the button starts. */
    interface MembershipUpgradeListener {
        fun onUpgradeClicked()
    }

    private var listener: MembershipUpgradeListener? = null

    private val button = AppCompatButton(context).apply {
        setText(R.string.membership_upgrade_button_join)
        setOnClickAction { listener?.onUpgradeClicked() }
    }

    private val loadingBar = LoadingBar(context)

    init {
        addView(button, LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT))
        addView(loadingBar, LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT, Gravity.BOTTOM))
    }

    fun setListener(listener: MembershipUpgradeListener?) {
        this.listener = listener
    }

    /**
     * Shows the text for [membership] (null: not a member). The button is shown to members only
     * with [showForMembers] and to everyone else only with [showForNonMembers].
     */
    fun bind(membership: MembershipModel?, showForMembers: Boolean = true, showForNonMembers: Boolean = true) {
        val member = membership?.getStatus() == MembershipModel.Status.MEMBER_STATUS_OK
        button.setText(if (member) R.string.membership_upgrade_button_upgrade else R.string.membership_upgrade_button_join)
        visibility = if ((member && showForMembers) || (!member && showForNonMembers)) View.VISIBLE else View.GONE
    }

    fun showLoading() {
        button.isEnabled = false
        loadingBar.show()
    }

    fun hideLoading() {
        loadingBar.hide()
        button.isEnabled = true
    }
}
