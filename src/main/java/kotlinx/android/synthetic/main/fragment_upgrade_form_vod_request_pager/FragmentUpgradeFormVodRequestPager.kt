// View lookups of layout fragment_upgrade_form_vod_request_pager, in the package the code imports.
package kotlinx.android.synthetic.main.fragment_upgrade_form_vod_request_pager

import android.app.Activity
import android.view.View
import android.widget.CheckBox
import android.widget.TextView
import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.RecyclerView
import com.mimevik.app.fitnessfirst.R

/**
 * Reads the fragment's own view, so it is null before that view exists.
 */
val Fragment.checkbox get() = view?.findViewById<CheckBox>(R.id.checkbox)
/**
 * The Activity getters below search the whole window, so they find these views only while the
 * fragment's view is attached there. The result can still be null, although its type doesn't say
 * so.
 */
val Activity.tvCheckBoxText get() = findViewById<TextView>(R.id.tvCheckBoxText)
val Activity.termsContainer get() = findViewById<View>(R.id.termsContainer)
val Activity.vodOptions get() = findViewById<RecyclerView>(R.id.vodOptions)
