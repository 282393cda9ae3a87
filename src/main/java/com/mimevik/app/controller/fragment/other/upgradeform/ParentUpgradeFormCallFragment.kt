/*
 * Base for tab child fragments that show a call button: onViewCreated runs the subclass's initUi,
 * and observeViewModel, once a subclass calls it, keeps the button's label and its dial action in
 * step with the parent view model's LiveData for as long as the view lifecycle lasts.
 */
package com.mimevik.app.controller.fragment.other.upgradeform

import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.view.View
import com.mimevik.app.controller.fragment.TabChildFragment
import com.mimevik.app.fitnessfirst.R
import com.mimevik.app.ui.AnimatedButton
import com.mimevik.app.util.AppUtils
import extensions.setOnClickAction

abstract class ParentUpgradeFormCallFragment: TabChildFragment<ParentUpgradeFormViewModel, UpgradeFormMainFragment>() {

    abstract fun initUi()

    fun observeViewModel() {
        // Without a parent view model nothing is observed, so the button keeps its layout text and
        // gets no click action.
        val model = getParentViewModel() ?: return

        model.btnCallText.observe(viewLifecycleOwner) { text ->
            view?.findViewById<AnimatedButton>(R.id.btnCall)?.setText(text)
        }
        // Each new support number replaces the previous click action, so a tap dials the latest
        // value.
        model.supportPhone.observe(viewLifecycleOwner) { supportPhone -> bindCallButton(this, supportPhone) }
    }

    companion object {
        internal fun bindCallButton(fragment: ParentUpgradeFormCallFragment, supportPhone: String) {
            val btnCall = fragment.view?.findViewById<AnimatedButton>(R.id.btnCall)
            // ACTION_DIAL opens the dialer with the number filled in instead of placing the call,
            // and no activity means the tap does nothing.
            btnCall?.setOnClickAction {
                // Open the dialer with the support number
                fragment.activity?.let { AppUtils.startActivitySafely(it, Intent(Intent.ACTION_DIAL, Uri.parse("tel:$supportPhone"))) }
            }
        }
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        initUi()
    }
}
