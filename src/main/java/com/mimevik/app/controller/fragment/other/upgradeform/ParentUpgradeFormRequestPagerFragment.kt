/*
 * Builds the online request page. onViewCreated subscribes to the view model before the parent's
 * setup runs. initUi sets up the form, then wires the request field, the characters-left text and
 * both contact radio buttons to the parent's UpgradeFormMainViewModel. Typed text flows into the
 * model, and the hint flows back to the field.
 */
package com.mimevik.app.controller.fragment.other.upgradeform

import android.os.Bundle
import android.text.Editable
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.RadioButton
import android.widget.TextView
import com.google.android.material.textfield.TextInputEditText
import com.mimevik.app.controller.fragment.auth.loginforgotpassword.LoaderObserver
import com.mimevik.app.controller.fragment.other.upgradeform.regular.UpgradeFormMainViewModel
import com.mimevik.app.fitnessfirst.R
import com.mimevik.app.util.Analytics

/**
 * The online request page of the regular upgrade form: phone, email, the request itself (with
 * the characters left) and how the member wants to be contacted.
 */
class ParentUpgradeFormRequestPagerFragment : ParentUpgradeFormRequestFragment() {

    override val analyticsName: Analytics.Screen = Analytics.Screen.UPGRADE_FORM_REQUEST

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View =
        inflater.inflate(R.layout.fragment_upgrade_form_request_pager, container, false)

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        observeViewModel()
        super.onViewCreated(view, savedInstanceState)
    }

    override fun initUi() {
        initForm()
        // If the parent's model is not an UpgradeFormMainViewModel, or there is no view, only
        // initForm has run and nothing below is wired.
        val model = getParentViewModel() as? UpgradeFormMainViewModel ?: return
        val view = view ?: return
        // A null Editable is passed on as an empty string, so the model always receives a String.
        view.findViewById<TextInputEditText>(R.id.requestInput)?.let { input ->
            input.addTextChangedListener(EmailTextWatcher { text: Editable? ->
                model.onRequestTextChanged(text?.toString().orEmpty())
            })
            // Tied to viewLifecycleOwner, so the hint observer is dropped with the view rather
            // than the fragment.
            model.getRequestHint().observe(viewLifecycleOwner) { hint -> input.hint = hint }
        }
        model.getCharLeftText().observe(viewLifecycleOwner, LoaderObserver(7, this))
        // Each radio button only reports its click to the model.
        view.findViewById<RadioButton>(R.id.contactByPhone)?.setOnClickListener { model.onSelectContactByPhone() }
        view.findViewById<RadioButton>(R.id.contactByEmail)?.setOnClickListener { model.onSelectContactByEmail() }
    }
}
