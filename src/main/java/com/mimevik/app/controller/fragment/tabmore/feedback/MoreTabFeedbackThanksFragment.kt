/*
 * Confirmation screen shown after feedback is sent. It inflates the thanks layout, and once the
 * view exists it sets the toolbar title and a description that embeds the brand name. It also
 * attaches listener objects, each built with this fragment, to the back button and the
 * send-feedback button.
 */
package com.mimevik.app.controller.fragment.tabmore.feedback

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageButton
import android.widget.TextView
import com.mimevik.app.controller.fragment.BackableNamedFragment
import com.mimevik.app.fitnessfirst.R
import com.mimevik.app.ui.AnimatedButton
import com.mimevik.app.util.Analytics

class MoreTabFeedbackThanksFragment : BackableNamedFragment() {
    override val analyticsName: Analytics.Screen
        get() = Analytics.Screen.SEND_FEEDBACK_SENT


    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.fragment_more_tab_feedback_thanks, container, false)
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }

    /**
     * Each lookup is null-safe, so a layout lacking one of these ids just leaves that widget
     * unset. requireView() succeeds here because onViewCreated receives an already created view.
     */
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        requireView().findViewById<TextView>(R.id.toolbarTitle)?.text = getString(R.string.send_feedback)
        requireView().findViewById<ImageButton>(R.id.backButton)?.setOnClickListener(MoreTabFeedbackThanksFragmentUi1(this))
        requireView().findViewById<TextView>(R.id.description)?.text =
            getString(R.string.thanks_for_your_feedback_description_brand, getString(R.string.brandname))
        requireView().findViewById<AnimatedButton>(R.id.btnSendFeedback)?.setOnClickListener(MoreTabFeedbackThanksFragmentUi2(this))
    }
}
