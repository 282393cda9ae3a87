/*
 * Routes each value that an observed LiveData emits to one of many screens, dialogs or callbacks,
 * picked by the integer case fixed at construction. For each case, the stored target is cast to
 * the one type that case expects and the value to the type it carries: a String, Int, Boolean,
 * Float, VolleyError, UserModel or list. A wrong pairing of case and target fails with a cast
 * exception on the first change, not at construction. The companion helper matches a phone
 * number's prefix against a country picker and changes the picker's selection as it searches,
 * which the phone case relies on.
 */
package app.listeners

import android.view.View
import android.widget.FrameLayout
import android.widget.LinearLayout
import android.widget.TextView
import androidx.lifecycle.Observer
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import com.android.volley.VolleyError
import com.mimevik.app.controller.dialog.confirmdeleteaccount.ConfirmDeleteAccountDialog
import com.mimevik.app.controller.fragment.BackableNamedFragment
import com.mimevik.app.controller.fragment.auth.loginemail.AuthLoginEmailErrorType
import com.mimevik.app.controller.fragment.auth.loginemail.AuthLoginEmailFragment
import com.mimevik.app.controller.fragment.auth.loginforgotpassword.LoginForgotPasswordFragment
import com.mimevik.app.controller.fragment.auth.registeremail.AuthRegisterEmailFragment
import com.mimevik.app.controller.fragment.auth.signinsignup.AuthEntryChoiceFragment
import com.mimevik.app.controller.fragment.auth.verifyemail.AuthVerifyEmailFragment
import com.mimevik.app.controller.fragment.checkout.billingaddress.create.CreateUpdateBillingAddressFragment
import com.mimevik.app.controller.fragment.other.bookablelistpager.BookableListPagerFragment
import com.mimevik.app.controller.fragment.other.upgradeform.vod.UpgradeFormVODRequestPagerFragment
import com.mimevik.app.controller.fragment.tabhome.searchresults.HomeTabSearchResultPagerFragment
import com.mimevik.app.controller.fragment.tabmore.account.deleteaccount.MoreTabDeleteAccountFragment
import com.mimevik.app.controller.fragment.tabmore.account.updatepassword.MoreTabUpdatePasswordFragment
import com.mimevik.app.controller.fragment.tabmore.main.MoreTabMainFragment
import com.mimevik.app.controller.fragment.tabmore.membership.MoreTabMembershipFragment
import com.mimevik.app.controller.fragment.tabmore.penalty.MoreTabPenaltyErrorType
import com.mimevik.app.controller.fragment.useronboarding.emergency.UserOnboardingEmergencyFragment
import com.mimevik.app.controller.fragment.useronboarding.name.UserOnboardingNameFragment
import com.mimevik.app.controller.fragment.useronboarding.phone.UserOnboardingPhoneFragment
import com.mimevik.app.controller.viewmodelutil.ProfileHeaderCallbacks
import com.mimevik.app.fitnessfirst.R
import com.mimevik.app.model.UserModel
import com.mimevik.app.ui.AnimatedButton
import com.mimevik.app.ui.SelfValidateTextInputLayout
import com.mimevik.app.util.volley.VolleyErrorHandler
import com.google.android.material.textfield.TextInputEditText
import com.google.android.material.textfield.TextInputLayout
import com.hbb20.CountryCodePicker
import notificationpreferences.NotificationPreferencesFragment
import classes.ClassesListFragment

/*
 * Observer that dispatches changed values to the target picked by caseId
 */
class ObserverDispatcher(val caseId: Int,
                         val target: Any?):
                             Observer<Any?> {

    /**
     * Runs once for each emitted value. Casts to non-null types such as Int, Boolean, Float or
     * VolleyError throw when the value is null, so only some branches, those that cast to a
     * nullable type or check for null, accept null.
     */
    override fun onChanged(value: Any?) {


        // Cases 1 to 21 are matched explicitly; any other caseId does nothing.
        when (caseId) {

            1 -> {

                // The local val shadows the property, so the rest of the branch sees the narrowed
                // type. Every branch below repeats this pattern.
                val target = target as ConfirmDeleteAccountDialog

                    // Show the message text in the dialog
                    target.findViewById<TextView>(com.mimevik.app.fitnessfirst.R.id.message)?.text = value as String?

            }

            2 -> {

                val target = target as AuthLoginEmailFragment

                // Runs only while the fragment is attached to an activity; an error arriving after
                // detach is dropped.
                target.activity?.let {
                    VolleyErrorHandler.handleError(it, value as VolleyError, null, false, true, AuthLoginEmailErrorType().type)
                }

            }

            3 -> {

                val target = target as LoginForgotPasswordFragment

                    // The value is the count of requests in flight: the loader shows while any runs.
                    target.loader?.visibility = if ((value as Int) > 0) View.VISIBLE else View.GONE

            }

            4 -> {

                val target = target as AuthRegisterEmailFragment

                (target.`_$_findCachedViewById`(R.id.mailLayout) as TextInputLayout?)?.error = value as String?

            }

            5 -> {

                val target = target as AuthEntryChoiceFragment

                // The value is passed straight through as a View visibility constant, unlike case
                // 3, which derives visibility from a count.
                target.loader?.visibility = value as Int

            }

            6 -> {

                val target = target as AuthVerifyEmailFragment

                (target.`_$_findCachedViewById`(R.id.buttonResend) as TextView?)?.isEnabled = value as Boolean

            }

            7 -> {

                // A null message clears the error text and also turns error display off; any
                // non-null string turns it on.
                val target = target as CreateUpdateBillingAddressFragment

                (target.`_$_findCachedViewById`(R.id.streetAddressLayout) as SelfValidateTextInputLayout?)?.error = value as String?
                (target.`_$_findCachedViewById`(R.id.streetAddressLayout) as SelfValidateTextInputLayout?)?.isErrorEnabled = value as String? != null

            }

            8 -> {

                val target = target as BookableListPagerFragment<*, *, *>

                (target.`_$_findCachedViewById`(R.id.noResults) as TextView?)?.visibility = value as Int

            }

            9 -> {

                val target = target as UpgradeFormVODRequestPagerFragment

                // The list is replaced before notifyDataSetChanged, so the adapter rebinds every
                // row from the new list; reversing these two lines would redraw the old data.
                target.offersAdapter.offers = value as List<Nothing>
                target.offersAdapter.notifyDataSetChanged()

            }

            10 -> {

                // One Boolean drives both pull-to-refresh and the retry button, so they are always
                // enabled or disabled together.
                val target = target as HomeTabSearchResultPagerFragment

                (target.`_$_findCachedViewById`(R.id.pullToRefresh) as SwipeRefreshLayout?)?.isEnabled = value as Boolean
                (target.`_$_findCachedViewById`(R.id.tryAgainButton) as AnimatedButton?)?.isEnabled = value as Boolean
            }

            11 -> {

                // The emitted value is ignored; every change only repaints the background. This
                // cast is non-null, so it throws if the view is absent.
                val target = target as MoreTabDeleteAccountFragment

                (target.`_$_findCachedViewById`(R.id.deleteAccountLayout) as LinearLayout).setBackgroundColor(
                    target.resources.getColor(R.color.colorBackground, target.activity?.theme))
            }

            12 -> {

                val target = target as MoreTabUpdatePasswordFragment

                (target.`_$_findCachedViewById`(R.id.confirmNewPasswordLayout) as TextInputLayout?)?.error = value as String?

            }

            13 -> {

                val target = target as MoreTabMainFragment

                (target.`_$_findCachedViewById`(R.id.membership) as LinearLayout?)?.visibility = value as Int

            }

            14 -> {

                val target = target as MoreTabMembershipFragment

                (target.`_$_findCachedViewById`(R.id.addonsListEmpty) as TextView?)?.text = value as String?

            }

            15 -> {

                val target = target as NotificationPreferencesFragment

                // input of type  UserModel
                val user = value as UserModel?

                (target.`_$_findCachedViewById`(R.id.eventsNotificationsStatus) as TextView).text = target.requireContext().getText(R.string.notification_off)
                (target.`_$_findCachedViewById`(R.id.offersNotificationsStatus) as TextView).text = target.requireContext().getText(R.string.notification_off)

                // Both labels are reset to off first, so a null user or null preferences leaves
                // both off. Each flag switches only its own label on, and only when it is exactly
                // true.
                if(user?.preferences?.marketingFromBrand == true) {

                    (target.`_$_findCachedViewById`(R.id.eventsNotificationsStatus) as TextView).text = target.requireContext().getText(R.string.notification_on)
                }

                if(user?.preferences?.marketingThirdParty == true) {

                    (target.`_$_findCachedViewById`(R.id.offersNotificationsStatus) as TextView).text = target.requireContext().getText(R.string.notification_on)
                }

            }

            16 -> {

                val target = target as ClassesListFragment

                target.activity?.let {

                    // This return leaves onChanged itself, not only the let block, so a null value
                    // shows no error.
                    if(value == null) {

                        return
                    }

                    VolleyErrorHandler.handleError(it, value as VolleyError, null, false, false, MoreTabPenaltyErrorType().type)
                }
            }

            17 -> {

                val target = target as UserOnboardingEmergencyFragment

                // A null or blank name leaves whatever is already typed in the input untouched.
                val name = value as String?

                if(!name.isNullOrBlank()) {

                    (target.`_$_findCachedViewById`(R.id.nameInput) as TextInputEditText?)?.setText(name)

                }
            }

            18 -> {

                val target = target as UserOnboardingNameFragment

                target.loader?.visibility = value as Int
            }

            19 -> {

                val target = target as UserOnboardingPhoneFragment

                // Null becomes an empty string, which the blank check below then turns into an
                // early return, leaving both the picker and the phone input unchanged.
                val fullNumber: String = value as String? ?: ""

                val phoneNumber = when {
                    fullNumber.isBlank() -> {
                        //do nothing
                        return
                    }
                    else -> {
                        fullNumber
                    }
                }

                // The code is the shortest one- to three-digit prefix after "+" that the picker
                // knows. For example, "+6591234567" gives "+65" and the input receives "91234567".
                val countryCode = when {
                    // A number without "+" yields no code, so the picker keeps its country and the
                    // whole number goes into the input. For example, "91234567" gives the input
                    // "91234567".
                    phoneNumber.startsWith("+") -> {
                        phoneNumber
                    }
                    else -> {
                        null
                    }
                }?.let { matchCountryCode(target.`_$_findCachedViewById`(R.id.ccp) as CountryCodePicker?, it) } ?: ""

                // An empty code skips the picker, and removePrefix("") below then leaves the
                // number whole.
                if (countryCode.isNotBlank()) {

                    // A code that fails toInt is caught so that the phone
                    // input below is still filled.
                    try {

                        (target.`_$_findCachedViewById`(R.id.ccp) as CountryCodePicker?)?.setCountryForPhoneCode(countryCode.removePrefix("+").toInt())

                    } catch(exception: NumberFormatException) {

                        // After the stack trace is printed, execution continues to fill the phone
                        // input.
                        exception.printStackTrace()
                    }
                }

                (target.`_$_findCachedViewById`(R.id.phoneInput) as TextInputEditText?)?.setText(phoneNumber.removePrefix(countryCode))
            }

            20 -> {

                val target = target as ProfileHeaderCallbacks

                // A link event without a link opens nothing.
                (value as String?)?.let { target.onMessageText(it) }

            }

            21 -> {

                // The value must be a non-null Float; it sets the container's elevation in pixels.
                val target = target as BackableNamedFragment

                (target.`_$_findCachedViewById`(R.id.profileContainer) as FrameLayout?)?.elevation = value as Float

            }

        }


    }

    companion object {
        /**
         * The shortest one- to three-digit code after the "+" of [number] that [ccp] knows, with
         * its "+", and the picker set to it; null, with the picker left as it was, when none is.
         */
        @JvmStatic
        fun matchCountryCode(ccp: CountryCodePicker?, number: String): String? {
            // A missing picker gives no match, so case 19 puts the whole number, including its
            // "+", into the input.
            if (ccp == null) return null
            // The current selection is saved because each trial below changes the picker; it is
            // restored only when no length matches.
            val original = ccp.selectedCountryNameCode
            for (length in 1..3) {
                // Drops the first character, the "+", and takes the next length characters. For
                // "+1234" the trials are "1", "12" and "123".
                val digits = number.drop(1).take(length)
                // Stops at the first prefix that is too short or contains a non-digit. For "+4x9",
                // only "4" is tried before the loop breaks.
                if (digits.length < length || !digits.all { it.isDigit() }) break
                val code = digits.toInt()
                ccp.setCountryForPhoneCode(code)
                // Reading the selection back confirms the picker accepted this code. The first,
                // shortest, accepted prefix wins, and the picker stays set to it.
                if (ccp.selectedCountryCodeAsInt == code) return "+$digits"
            }
            // Reached only when no trial matched, so the picker returns to the country it showed
            // before the call.
            ccp.setCountryForNameCode(original)
            return null
        }
    }

}
