/*
 * Styles each bullet row of BulletPointAdapter for the rules list. The icon's color filter and the
 * text colour both use textTertiary, resolved against the activity, and the text is set to 12sp so
 * it scales with the user's font size.
 */
package app.review

import android.util.TypedValue
import android.widget.ImageView
import android.widget.TextView
import androidx.fragment.app.FragmentActivity
import com.mimevik.app.controller.adapter.BulletPointAdapter
import com.mimevik.app.fitnessfirst.R
import androidx.core.content.ContextCompat

class ReviewRulesAdapterFactory(

    val activity: FragmentActivity

) : BulletPointAdapter.BulletPointStyler {
    override fun decorate(view: ImageView, textView: TextView) {
        val color = ContextCompat.getColor(activity, R.color.textTertiary)
        view.setColorFilter(color)
        textView.setTextColor(color)
        textView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 12f)
    }
}
