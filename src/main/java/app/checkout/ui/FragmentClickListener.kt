package app.checkout.ui

import android.view.View
import androidx.fragment.app.Fragment
import com.mimevik.app.controller.fragment.tabmore.feedback.FeedbackFragment
import com.mimevik.app.fitnessfirst.R

/**
 * Click listener shared by several fragments; [clickType] selects which action runs.
 */
class FragmentClickListener(
    val fragment: Fragment,
    val clickType: Int
) : View.OnClickListener {
    override fun onClick(view: View) {
        // clickType 0 belonged to the payment SDK's payment sheet (not part of the app); every
        // other value expects a FeedbackFragment. A fragment of the wrong class throws
        // ClassCastException.
        when (clickType) {
            else -> {
                val clickTypeFragment = fragment as FeedbackFragment
                val stableMarker = FeedbackFragment.stableMarker
                // Selects the happy rating, value 5, using its text, icon and selected drawable.
                clickTypeFragment.highlightRating(
                    R.id.feedback_happy_text,
                    R.id.feedback_happy,
                    R.drawable.sentiment_happy_selected, 5
                )
            }
        }
    }
}
