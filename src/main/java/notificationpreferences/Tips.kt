package notificationpreferences

import androidx.fragment.app.Fragment
import com.google.android.material.snackbar.Snackbar

/**
 * Shows a short tip at the bottom of the fragment's view, on the given background, with the given
 * text. Nothing is shown while the fragment has no view.
 */
fun Fragment.showTip(backgroundResource: Int, text: Int) {
    val root = view ?: return
    Snackbar.make(root, text, Snackbar.LENGTH_LONG).apply {
        view.setBackgroundResource(backgroundResource)
    }.show()
}
