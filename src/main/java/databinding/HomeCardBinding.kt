/*
 * inflate creates the home_card view, and the private constructor then finds each child by id, so
 * every field is set once, before the binding is returned.
 */
package databinding

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.viewbinding.ViewBinding
import com.mimevik.app.fitnessfirst.R

/**
 * The views of one home carousel card (layout home_card), looked up once when the card is made.
 */
class HomeCardBinding private constructor(private val rootView: View) : ViewBinding {
    /**
     * Declared non-null, so a home_card view without this id makes construction throw rather than
     * leave a null field; the same holds for each field below.
     */
    val image: ImageView = rootView.findViewById(R.id.image)
    val overlay: View = rootView.findViewById(R.id.overlay)
    val comingSoon: View = rootView.findViewById(R.id.comingSoon)
    val upgradeLayout: View = rootView.findViewById(R.id.upgradeLayout)
    val title: TextView = rootView.findViewById(R.id.title)
    val underline: View = rootView.findViewById(R.id.underline)
    val subtitle: TextView = rootView.findViewById(R.id.subtitle)
    val learnMore: TextView = rootView.findViewById(R.id.learnMore)

    override fun getRoot(): View = rootView

    companion object {
        @JvmStatic
        fun inflate(inflater: LayoutInflater, parent: ViewGroup?, attachToParent: Boolean): HomeCardBinding {
            // Inflated with attachToParent false even when attaching, so the parent still supplies
            // layout params; the add happens on the next line, and only when a parent is given.
            val root = inflater.inflate(R.layout.home_card, parent, false)
            if (attachToParent) parent?.addView(root)
            return HomeCardBinding(root)
        }
    }
}
