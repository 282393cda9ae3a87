/*
 * Shows the call page: onViewCreated subscribes to the view model before the parent's own setup
 * runs, and initUi fills the support text.
 */
package com.mimevik.app.controller.fragment.other.upgradeform

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import com.mimevik.app.fitnessfirst.R
import com.mimevik.app.util.Analytics

/**
 * The call page of the regular upgrade form: a short text and the button that dials support.
 */
class ParentUpgradeFormCallPagerFragment : ParentUpgradeFormCallFragment() {

    override val analyticsName: Analytics.Screen = Analytics.Screen.UPGRADE_FORM_CALL

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View =
        inflater.inflate(R.layout.fragment_upgrade_form_call_pager, container, false)

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        // Runs before super.onViewCreated, so the observers exist before the parent's view setup.
        observeViewModel()
        super.onViewCreated(view, savedInstanceState)
    }

    override fun initUi() {
        // The safe calls make this do nothing when the view is gone or the layout has no
        // supportText.
        view?.findViewById<TextView>(R.id.supportText)?.text = getString(R.string.upgrade_form_call_support_text)
    }
}
