/*
 * Updates a screen's views when an observed value changes, with one observer class serving many
 * screens. The caseIndex given at construction picks a branch in onChanged. That branch casts
 * owner to one specific screen or view holder type, and value to the type it expects. Most
 * branches find a view by id and set its text, visibility or enabled state. Two branches pass a
 * VolleyError to VolleyErrorHandler with their own error type token, and one forwards a user to
 * the hosting activity.
 */
package observers

import android.widget.LinearLayout
import android.widget.TextView
import androidx.lifecycle.Observer
import app.shared.SharedUtils
import classes.ClassesListFragment
import com.android.volley.VolleyError
import com.mimevik.app.controller.activity.ParentAppCompatActivity
import com.mimevik.app.controller.adapter.HomepageMessagesAdapter
import com.mimevik.app.controller.adapter.MembershipWithQrCodeAdapter
import com.mimevik.app.controller.fragment.BackableNamedFragment
import com.mimevik.app.controller.fragment.auth.loginemail.AuthLoginEmailFragment
import com.mimevik.app.controller.fragment.auth.signinsignup.AuthEntryChoiceFragment
import com.mimevik.app.controller.fragment.checkout.billingaddress.create.CreateUpdateBillingAddressFragment
import com.mimevik.app.controller.fragment.tabbooking.main.BookingTabMainFragment
import com.mimevik.app.controller.fragment.tabhome.mypasses.pager.DailyPassesListErrorTypeToken
import com.mimevik.app.controller.fragment.tabmore.account.paymentmethod.MoreTabPaymentMethodsFragment
import com.mimevik.app.controller.fragment.tabmore.account.paymentmethod.PaymentMethodsErrorTypeToken
import com.mimevik.app.controller.fragment.tabmore.account.personaldetails.MoreTabPersonalDetailsFragment
import com.mimevik.app.controller.fragment.tabmore.distanceunit.MoreTabDistanceUnitFragment
import com.mimevik.app.controller.fragment.tabmore.feedback.FeedbackFragment
import com.mimevik.app.controller.fragment.tabmore.main.MoreTabMainFragment
import com.mimevik.app.fitnessfirst.R
import com.mimevik.app.model.UserModel
import com.mimevik.app.ui.AnimatedButton
import com.mimevik.app.ui.NonScrollListView
import com.mimevik.app.util.volley.VolleyErrorHandler
import com.google.android.material.textfield.TextInputEditText
import onboarding.DateOfBirthFragment

/**
 * owner is cast to a different type for each caseIndex, so a mismatched pair, such as caseIndex 11
 * with an owner that is not a FeedbackFragment, throws ClassCastException on the first change.
 */
class FragmentObserver(
    val caseIndex: Int,
    val owner: Any
) : Observer<Any?> {

    override fun onChanged(value: Any?) {
        // Only indices 2 to 15 have branches; any other index, such as 0 or 1, makes every change
        // a no-op.
        when (caseIndex) {
            2 -> {  // MembershipWithQrCodeAdapter.QrCodeViewHolder

                val viewHolder = owner as MembershipWithQrCodeAdapter.QrCodeViewHolder

                // This is a non-null cast, so a null value throws; for 45 the label gets the
                // expiration string filled with "45".
                val updatedValue = value as Long

                viewHolder.itemView.findViewById<TextView>(R.id.qrCodeTimer)?.let {
                    val string = viewHolder.itemView.context.getString(R.string.app_my_activity_qr_code_expiration, updatedValue.toString())
                    it.text = string
                }
            }

            3 -> {

                val fragment = owner as AuthLoginEmailFragment

                // The Int is applied directly as the loader's visibility, so it is expected to be
                // a View visibility constant. A null value leaves the loader unchanged, and a
                // missing loader skips the update.
                val updatedValue = value as Int?

                fragment.loader?.let { progressBar ->

                    updatedValue?.let { progressBar.visibility = it }
                }
            }

            4 -> {

                val fragment = owner as AuthEntryChoiceFragment

                val updatedValue = value as String?

                (fragment.`_$_findCachedViewById`(R.id.buttonEmail) as AnimatedButton?)?.let {
                    it.text = updatedValue
                }
            }

            5 -> {  // CreateUpdateBillingAddressFragment

                val fragment = owner as CreateUpdateBillingAddressFragment

                val updatedValue = value as String?

                (fragment.`_$_findCachedViewById`(R.id.countryInput) as TextInputEditText?)?.let {
                    it.setText(updatedValue)
                }

            }

            6 -> {  // BookingTabMainFragment

                val fragment = owner as BookingTabMainFragment

                // A null value leaves the bottom CTA layout as it is, and a missing view is
                // skipped too.
                val updatedValue = value as Int?

                (fragment.`_$_findCachedViewById`(R.id.bottomCTAlayout) as LinearLayout?)?.let {
                    updatedValue?.let { visibility -> it.visibility = visibility }
                }
            }

            7 -> {

                val host = owner as ParentAppCompatActivity

                // Unlike branch 8, this cast is non-null and the host is the owner itself, so a
                // null error throws instead of being skipped.
                val error = value as VolleyError

                val type = DailyPassesListErrorTypeToken().type
                VolleyErrorHandler.handleError(host, error, null, false, false, type)
            }

            8 -> {  // MoreTabPaymentMethodsFragment

                val fragment = owner as MoreTabPaymentMethodsFragment

                val error = value as VolleyError?

                val host = fragment.activity

                // Skips the update when the fragment is detached, meaning activity is null, or
                // when the emitted error is null.
                if (host != null && error != null) {
                    val type = PaymentMethodsErrorTypeToken().type
                    VolleyErrorHandler.handleError(host, error, null, false, false, type)
                }
            }

            9 -> {

                val fragment = owner as MoreTabPersonalDetailsFragment

                val updatedValue = value as String?

                (fragment.`_$_findCachedViewById`(R.id.thaiResidencyNumber) as TextView?)?.let {
                    it.text = updatedValue
                }
            }

            10 -> { // MoreTabDistanceUnitFragment

                val fragment = owner as MoreTabDistanceUnitFragment

                // This is a non-null cast, so the view must be present or this throws. The emitted
                // value is ignored: each change reapplies colorBackground using the activity's
                // theme, or no theme if the fragment is detached.
                val distanceUnitLayout = fragment.`_$_findCachedViewById`(R.id.distanceUnitLayout) as LinearLayout

                val resources = fragment.resources

                val theme = fragment.activity?.theme

                distanceUnitLayout.setBackgroundColor(resources.getColor(R.color.colorBackground, theme))
            }

            11 -> { // FeedbackFragment

                val fragment = owner as FeedbackFragment

                val button = fragment.`_$_findCachedViewById`(R.id.btnSubmit) as AnimatedButton

                // A null or non-Boolean value throws; true enables the submit button and false
                // disables it.
                val updatedValue = value as Boolean

                button.isEnabled = updatedValue
            }

            12 -> { // MoreTabMainFragment

                // The let below is called without ?. so it always runs. The null check happens on
                // updatedValue inside, so a null value leaves the faq row unchanged.
                val fragment = owner as MoreTabMainFragment

                (value as Int?).let { updatedValue ->
                    (fragment.`_$_findCachedViewById`(R.id.faq) as LinearLayout?)?.let {
                        updatedValue?.let { visibility -> it.visibility = visibility }
                    }
                }

            }

            13 -> { // ClassesListFragment

                val fragment = owner as ClassesListFragment

                // The same visibility goes to both containers, so they are always shown or hidden
                // together; a null value changes neither.
                val updatedValue = value as Int?

                (fragment.`_$_findCachedViewById`(R.id.daysRemainingContainer) as LinearLayout?)?.let {
                    updatedValue?.let { visibility -> it.visibility = visibility }
                }
                (fragment.`_$_findCachedViewById`(R.id.dateContainer) as LinearLayout?)?.let {
                    updatedValue?.let { visibility -> it.visibility = visibility }
                }
            }

            14 -> { // DateOfBirthFragment

                val fragment = owner as DateOfBirthFragment

                // A non-null user is handed to the activity if it implements DateOfBirthHost. A
                // null value is treated as a failed update and shows a retry error toast.
                val updatedValue = value as UserModel?

                updatedValue?.let { updatedUser ->
                    fragment.activity.let { host ->
                        if (host is DateOfBirthFragment.DateOfBirthHost) {
                            // activity is not null-checked here, but a null activity fails the is
                            // check, so a detached fragment silently drops the user.
                            host.onUserUpdated(updatedUser)
                        }
                    }
                } ?: run {

                    fragment.activity?.let { host ->
                        SharedUtils.showErrorToastFromResource(host, R.string.error_try_again).show()
                    }
                }
            }

            15 -> {  // BackableNamedFragment

                val fragment = owner as BackableNamedFragment

                @Suppress("UNCHECKED_CAST")
                val updatedValue = value as List<Nothing>?

                val adapter = (fragment.`_$_findCachedViewById`(R.id.homepageMessages) as NonScrollListView?)?.adapter

                if (adapter is HomepageMessagesAdapter) {
                    // The !! throws on a null list, but only when the list view's adapter is a
                    // HomepageMessagesAdapter; otherwise the value is ignored.
                    adapter.messages = updatedValue!!
                    // This call is needed after replacing messages so the list redraws with the
                    // new items.
                    adapter.notifyDataSetChanged()
                }
            }

        }
    }
}
