package com.mimevik.app.controller.dialog

import android.content.Context
import android.widget.TextView
import androidx.core.view.isVisible
import com.google.android.material.bottomsheet.BottomSheetDialog
import com.mimevik.app.fitnessfirst.R
import com.mimevik.app.util.EnvHolder
import com.mimevik.app.util.volley.VolleyErrorHandler

/**
 * The error sheet of a failed request: title (or the generic one), the text, and, where the
 * environment shows error codes, the source and key of the error. OK closes it.
 */
class ApiErrorDialog(context: Context, model: VolleyErrorHandler.ApiErrorDialogModel) : BottomSheetDialog(context) {
    init {
        setContentView(R.layout.dialog_api_error)
        findViewById<TextView>(R.id.dialogTitle)?.text = model.title ?: context.getString(R.string.app_api_error_dialog_title)
        findViewById<TextView>(R.id.dialogMessage)?.text = model.description ?: model.message
        findViewById<TextView>(R.id.dialogSubTitle)?.run {
            isVisible = EnvHolder.env.showErrorCode
            text = "[Source: ${model.source}] [Message: ${model.message}]"
        }
        findViewById<TextView>(R.id.dialogButton)?.setOnClickListener { dismiss() }
    }
}
