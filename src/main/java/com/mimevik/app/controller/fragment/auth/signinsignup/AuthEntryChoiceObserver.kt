package com.mimevik.app.controller.fragment.auth.signinsignup

import android.text.SpannableString
import android.text.style.UnderlineSpan
import android.widget.TextView
import androidx.lifecycle.Observer
import com.android.volley.VolleyError
import com.mimevik.app.fitnessfirst.R
import com.mimevik.app.model.responses.ApiErrorResponse
import com.mimevik.app.model.util.SpannableTextModel
import com.mimevik.app.ui.AnimatedButton
import com.mimevik.app.util.volley.VolleyErrorHandler
import app.shared.SharedUtils

/**
 * Binds one of the entry screen's live values to its views; kind picks which one:
 * 0 the title, 1 the Facebook button text, 2 the switch-mode line, 3 the terms box text,
 * 4 a Facebook SDK error, any other kind an error while loading the user.
 */
class AuthEntryChoiceObserver(
    private val kind: Int,
    private val fragment: AuthEntryChoiceFragment,
) : Observer<Any?> {

    override fun onChanged(value: Any?) {
        when (kind) {
            0 -> fragment.view?.findViewById<TextView>(R.id.titleText)?.text = value as String?
            1 -> fragment.view?.findViewById<AnimatedButton>(R.id.buttonFacebook)?.text = value as String?
            2 -> {
                val model = value as SpannableTextModel? ?: return
                fragment.view?.findViewById<TextView>(R.id.textviewTitle)?.text = model.fullText + " "
                // The whole switch label is underlined, as the switch click does
                val clickableText = SpannableString(model.clickableText)
                clickableText.setSpan(UnderlineSpan(), 0, clickableText.length, 0)
                fragment.view?.findViewById<TextView>(R.id.switchTextview)?.text = clickableText
            }
            3 -> AuthEntryChoiceFragment.bindTandcText(fragment, value as SpannableTextModel?)
            4 -> fragment.activity?.let { activity ->
                SharedUtils.showErrorToastFromResource(activity, R.string.error_try_again).show()
            }
            else -> fragment.activity?.let { activity ->
                VolleyErrorHandler.handleError(
                    activity, value as VolleyError, null, false, false, ApiErrorResponse::class.java
                )
            }
        }
    }
}
