/*
 * Shows a bottom sheet after a successful checkout that lists the single session through a
 * BookableAdapter. The base constructor has already set the layout, so the init block can find the
 * sessions list. The adapter's listener receives this dialog and reaches homeActivity through it
 * to switch tabs after a tap.
 */
package com.mimevik.app.controller.dialog

import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.mimevik.app.controller.activity.home.HomeActivity
import com.mimevik.app.controller.adapter.BookableAdapter
import com.mimevik.app.fitnessfirst.R
import com.mimevik.app.model.SessionModel
import com.mimevik.app.ui.SpacingItemDecoration
import com.mimevik.app.util.Analytics
import com.mimevik.app.util.clearDecorations
import com.mimevik.app.util.AppUtils

class AiaCheckoutSuccessDialog(
    val homeActivity: HomeActivity,
    sessionModel: SessionModel,
    onDismissCallback: () -> Unit,
) : BaseBottomSheetDialog(homeActivity, onDismissCallback) {

    override fun setContentLayout() {
        setContentView(R.layout.dialog_aia_checkout_success)
    }

    override fun getScreen() = Analytics.Screen.DIALOG_AIA_CHECKOUT_SUCCESS

    init {
        // Existing decorations are cleared first, so only one 1 dp spacing decoration is present.
        // Index -1 appends it to the end.
        findViewById<RecyclerView>(R.id.sessions)?.clearDecorations()
        findViewById<RecyclerView>(R.id.sessions)?.addItemDecoration(SpacingItemDecoration(AppUtils.dpToPx(context, 1)), -1)
        findViewById<RecyclerView>(R.id.sessions)?.layoutManager = LinearLayoutManager(context, RecyclerView.VERTICAL, false)
        findViewById<RecyclerView>(R.id.sessions)?.adapter = BookableAdapter(listOf(sessionModel), AiaSuccessBookableListener(this))
    }
}
