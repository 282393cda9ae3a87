/*
 * Routes each click to one of six handlers chosen by the action code, and each handler casts the
 * stored target to the screen type it expects. Codes 1 and 2 close dialogs, and code 1 first turns
 * the picked date into a midnight timestamp for the dialog. Code 3 triggers back navigation, code
 * 4 flips a sign-in/sign-up toggle and rewrites two labels, code 5 highlights a feedback rating,
 * and any other code animates a collapsible rules panel. The listener keeps no state beyond its
 * two constructor values, so every effect lands on the target.
 */
package app.listeners

import android.view.View
import android.widget.DatePicker
import android.widget.ImageButton
import android.widget.LinearLayout
import android.widget.TextView
import androidx.transition.ChangeBounds
import androidx.transition.ChangeTransform
import androidx.transition.TransitionManager
import androidx.transition.TransitionSet
import classes.ClassesListFragment
import com.mimevik.app.controller.dialog.ChooseSolteTiaDateDialog
import com.mimevik.app.controller.dialog.QrCodeRelocatedDialog
import com.mimevik.app.controller.fragment.auth.registeremail.AuthRegisterEmailFragment
import com.mimevik.app.controller.fragment.auth.signinsignup.AuthEntryChoiceFragment
import com.mimevik.app.controller.fragment.tabmore.feedback.FeedbackFragment
import com.mimevik.app.fitnessfirst.R
import java.util.Calendar
import java.util.TimeZone

/**
 * Click listener shared by several screens; [action] selects the handler and [target] is the screen it acts on.
 */
class DispatchingClickListener(
    val action: Int,
    val target: Any
) : View.OnClickListener {

    override fun onClick(view: View) {
        // Any action outside 1 to 5 falls to the last branch, so target must then be a
        // ClassesListFragment or the cast throws.
        when (action) {
            1 -> {
                val dialog = target as ChooseSolteTiaDateDialog
                val defaultId = ChooseSolteTiaDateDialog.`DEFAULT_ID`
                dialog.dismiss()
                // The picker is looked up after dismiss, so the dialog must still resolve it; the
                // non-null assertion throws otherwise.
                val datePicker = dialog.findViewById<DatePicker>(R.id.`solteTiaDatePicker`)!!
                val selectedCalendar = Calendar.getInstance()
                // The dialog's title serves as the time zone ID. When it is null the calendar
                // keeps the device's default zone, and an unrecognised ID makes TimeZone fall back
                // to GMT.
                val zoneId = dialog.title
                if (zoneId != null) {
                    selectedCalendar.timeZone = TimeZone.getTimeZone(zoneId)
                }
                // DatePicker and Calendar both count months from zero. Picking 15 March therefore
                // passes month 2 and yields 00:00:00 on that day in the chosen zone.
                selectedCalendar.set(datePicker.year, datePicker.month, datePicker.dayOfMonth, 0, 0, 0)
                val timestamp = selectedCalendar.timeInMillis
                dialog.onDateSelected(timestamp)
            }
            2 -> {
                val dialog = target as QrCodeRelocatedDialog
                dialog.dismiss()
            }
            3 -> {
                val fragment = target as AuthRegisterEmailFragment
                // If the fragment has no activity, the safe calls make the click do nothing.
                fragment.activity?.onBackPressedDispatcher?.onBackPressed()
            }
            4 -> {
                val fragment = target as AuthEntryChoiceFragment
                val viewModel = fragment.viewModel
                if (viewModel != null) {
                    viewModel.switchSignInSignUp()
                }
                // The flag is flipped before the labels are rewritten, so true now means the
                // sign-up texts are shown; a second click restores the sign-in texts.
                val newValue = !fragment.tandcEnabled
                fragment.tandcEnabled = newValue
                if (newValue) {
                    val contentView = fragment.requireView()
                    contentView.findViewById<TextView>(R.id.`textviewTitle`).text = fragment.resources.getString(R.string.`app_auth_entry_choice_switch_text_sign_up`) + " "
                    val clickableText = android.text.SpannableString(fragment.resources.getString(R.string.`app_auth_entry_choice_switch_button_sign_up`))
                    // The underline covers the whole button text, from index 0 to its length, with
                    // no span flags.
                    clickableText.setSpan(android.text.style.UnderlineSpan(), 0, clickableText.length, 0)
                    contentView.findViewById<TextView>(R.id.`switchTextview`).text = clickableText
                } else if (!newValue) {
                    val contentView = fragment.requireView()
                    contentView.findViewById<TextView>(R.id.`textviewTitle`).text = fragment.resources.getString(R.string.`app_auth_entry_choice_switch_text_sign_in`) + " "
                    val clickableText = android.text.SpannableString(fragment.resources.getString(R.string.`app_auth_entry_choice_switch_button_sign_in`))
                    clickableText.setSpan(android.text.style.UnderlineSpan(), 0, clickableText.length, 0)
                    contentView.findViewById<TextView>(R.id.`switchTextview`).text = clickableText
                }
            }
            5 -> {
                val fragment = target as FeedbackFragment
                val stableMarker = FeedbackFragment.stableMarker
                fragment.highlightRating(
                    R.id.`feedback_satisfied_text`,
                    R.id.`feedback_satisfied`,
                    R.drawable.`sentiment_satisfied_selected`,
                    4
                )
            }
            else -> {
                val fragment = target as ClassesListFragment
                val defaultValue = ClassesListFragment.`defaultValue`
                // When the fragment has no view or the container is missing, the click does
                // nothing.
                val penaltyRulesContainer = fragment.view?.findViewById<LinearLayout>(R.id.`penaltyRulesContainer`)
                if (penaltyRulesContainer != null) {
                    val transitionSet = TransitionSet()
                    val changeBounds = ChangeBounds()
                    // The non-null assertions here and for the chevron throw if either view is
                    // absent while the container exists.
                    changeBounds.addTarget(fragment.view?.findViewById<LinearLayout>(R.id.`penaltyRulesRoot`)!!)
                    transitionSet.addTransition(changeBounds)
                    val autoTransition = ChangeTransform()
                    autoTransition.addTarget(fragment.view?.findViewById<ImageButton>(R.id.`penaltyRulesChevron`)!!)
                    transitionSet.addTransition(autoTransition)
                    // The delayed transition must begin before the visibility and rotation change,
                    // so that it records the start state and animates the root's bounds and the
                    // chevron's rotation.
                    TransitionManager.beginDelayedTransition(penaltyRulesContainer, transitionSet)
                    // Visibility 0 is View.VISIBLE and 8 is View.GONE, so each click swaps a shown
                    // panel to gone and back.
                    fragment.view?.findViewById<LinearLayout>(R.id.`penaltyRulesRoot`)?.let { it.visibility = if (fragment.view?.findViewById<LinearLayout>(R.id.`penaltyRulesRoot`)?.visibility == 0) 8 else 0 }
                    // This runs after the toggle above and reads the new visibility: an opened
                    // panel sets the chevron to -90 degrees, and a closed one sets it to 90.
                    fragment.view?.findViewById<ImageButton>(R.id.`penaltyRulesChevron`)?.let { it.rotation = if (fragment.view?.findViewById<LinearLayout>(R.id.`penaltyRulesRoot`)?.visibility == 0) -90f else 90f }
                }
            }
        }
    }
}
