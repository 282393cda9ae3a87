// View lookups of layout fragment_upgrade_form_main, in the package the code imports.
package kotlinx.android.synthetic.main.fragment_upgrade_form_main

import android.view.View
import android.view.ViewGroup
import android.widget.ImageButton
import androidx.fragment.app.Fragment
import com.mimevik.app.fitnessfirst.R
import com.mimevik.app.ui.FullWidthScrollableTabLayout
import com.mimevik.app.ui.MembershipUpgradeButton

/**
 * Looked up in the fragment's view on each read; null until onCreateView has returned a view, and
 * again after that view is destroyed.
 */
val Fragment.tabLayout get() = view?.findViewById<FullWidthScrollableTabLayout>(R.id.tabLayout)
val Fragment.membershipView get() = view?.findViewById<View>(R.id.membershipView)
val Fragment.backButton get() = view?.findViewById<ImageButton>(R.id.backButton)
val Fragment.membershipUpgradeButton get() = view?.findViewById<MembershipUpgradeButton>(R.id.membershipUpgradeButton)
/**
 * Typed as ViewGroup, so callers can add child views to it directly; like the others, it may be
 * null.
 */
val Fragment.container get() = view?.findViewById<ViewGroup>(R.id.container)
