/*
 * Shows a bottom-sheet notice about COVID regulations: the init block fills the title and a
 * description formatted with the brandname string, then wires two buttons that both only dismiss.
 * LokaliseIds is just an import alias of R.id, so both id styles refer to the same resource class.
 */
package com.mimevik.app.controller.dialog

import android.content.Context
import android.widget.TextView
import com.mimevik.app.fitnessfirst.R
import com.mimevik.app.ui.AnimatedButton
import com.mimevik.app.util.Analytics
import com.mimevik.app.fitnessfirst.R.id as LokaliseIds
import extensions.setOnClickAction

class CovidRegulationsDialog(context: Context, onDismissCallback: () -> Unit) : BaseBottomSheetDialog(context, onDismissCallback) {

    override fun getScreen() = Analytics.Screen.DIALOG_COVID_REGULATIONS

    override fun setContentLayout() {
        setContentView(R.layout.dialog_covid_regulations)
    }

    init {
        // The nullable lookups mean a layout without one of these views leaves it unset instead of
        // throwing.
        findViewById<TextView?>(LokaliseIds.title)?.text = this.context.getString(
            R.string.app_news_tile_covid_title
        )
        findViewById<TextView?>(LokaliseIds.message)?.text = this.context.getString(
            R.string.app_news_tile_covid_description, this.context.getString(R.string.brandname)
        )
        findViewById<AnimatedButton?>(R.id.formButton)?.setOnClickAction {
            dismiss()
        }
        findViewById<AnimatedButton?>(R.id.dialogButton)?.setOnClickAction {
            dismiss()
        }
    }

}
