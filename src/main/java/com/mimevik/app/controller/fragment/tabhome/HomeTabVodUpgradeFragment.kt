/*
 * Screen that reuses the class-details layout to promote the VOD upgrade. Once its view exists, it
 * loads the stored user, retitles the toolbar, and makes the collapsing header taller and recolors
 * it. It hides every class-specific section and binds the membership upgrade button to the user's
 * membership and a click listener. The final header adjustment runs in a Runnable posted to the
 * toolbar, so it happens after layout.
 */
package com.mimevik.app.controller.fragment.tabhome

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageButton
import android.widget.LinearLayout
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.content.ContextCompat
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import com.mimevik.app.controller.fragment.BackableNamedFragment
import com.mimevik.app.fitnessfirst.R
import com.mimevik.app.ui.ClassStatusTag
import com.mimevik.app.ui.MembershipUpgradeButton
import com.mimevik.app.util.Analytics
import com.mimevik.app.util.AppUtils
import com.mimevik.app.util.storage.constant.UserStorage
import com.google.android.material.appbar.AppBarLayout
import com.google.android.material.appbar.CollapsingToolbarLayout
import extensions.setOnClickAction

class HomeTabVodUpgradeFragment : BackableNamedFragment() {
	/**
	 * Reports this screen to analytics as the VOD upgrade screen.
	 */
	override val analyticsName get() = Analytics.Screen.VOD_UPGRADE

	override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
		// Inflates the shared class-details layout, which onViewCreated then reshapes for this
		// screen.
		return inflater.inflate(R.layout.fragment_class_details, container, false)
	}

	override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
		super.onViewCreated(view, savedInstanceState)
		// All setup uses the host activity as its Context, so nothing is configured while the
		// fragment is detached.
		activity?.let { parent ->
			val user = UserStorage.loadUser(parent)
			requireView().findViewById<ImageButton>(R.id.backButton)?.setOnClickAction(VodBackClick(parent))
			requireView().findViewById<TextView>(R.id.toolbarTitle)?.text = getString(R.string.virtual_classes)
			// Converts 300 dp to pixels for this device. The same value sets the header height and
			// is passed to the posted Runnable.
			val subheaderHeight = AppUtils.dpToPx(parent, 300)
			requireView().findViewById<CollapsingToolbarLayout>(R.id.collapsingToolbarLayout)?.setBackgroundColor(ContextCompat.getColor(parent, R.color.vodColor))
			(requireView().findViewById<CollapsingToolbarLayout>(R.id.collapsingToolbarLayout)?.layoutParams as? AppBarLayout.LayoutParams)?.let { layout ->
				requireView().findViewById<CollapsingToolbarLayout>(R.id.collapsingToolbarLayout)?.apply {
					// The params object is changed and then assigned back, so the layout applies
					// the new height.
					layout.height = subheaderHeight
					layoutParams = layout
				}
			}
			(requireView().findViewById<View>(R.id.infoLayoutDivider)?.layoutParams as? LinearLayout.LayoutParams)?.let { layout ->
				requireView().findViewById<View>(R.id.infoLayoutDivider)?.apply {
					// Keeps the start and end margins and sets the top margin to 20 dp and the
					// bottom margin to 25 dp, both converted to pixels.
					layout.setMargins(layout.marginStart, AppUtils.dpToPx(parent, 20), layout.marginEnd, AppUtils.dpToPx(parent, 25))
					layoutParams = layout
				}
			}
			// From here on, the sections that belong to a class are hidden: instructor, club,
			// about, title and time, and the sticky, action and color rows.
			requireView().findViewById<LinearLayout>(R.id.instructorAndCapacityLayout)?.visibility = View.GONE
			requireView().findViewById<TextView>(R.id.textName)?.apply { text = getString(R.string.vod_upgrade_title); visibility = View.VISIBLE }
			requireView().findViewById<TextView>(R.id.description)?.text = getString(R.string.vod_upgrade_description)
			requireView().findViewById<LinearLayout>(R.id.descriptionContainer)?.background = null
			requireView().findViewById<LinearLayout>(R.id.clubLayout)?.visibility = View.GONE
			requireView().findViewById<TextView>(R.id.textAbout)?.visibility = View.GONE
			requireView().findViewById<ConstraintLayout>(R.id.titleAndTimeContainer)?.visibility = View.GONE
			requireView().findViewById<MembershipUpgradeButton>(R.id.upgradeMembershipButton)?.bind(user?.membership, true, true)
			requireView().findViewById<MembershipUpgradeButton>(R.id.upgradeMembershipButton)?.setListener(MembershipUpgradeClickListener(this, user))
			requireView().findViewById<ClassStatusTag>(R.id.statusTag)?.showUpgradeTag()
			requireView().findViewById<LinearLayout>(R.id.stickyContainer)?.visibility = View.GONE
			requireView().findViewById<LinearLayout>(R.id.nonStickyContainer)?.visibility = View.GONE
			requireView().findViewById<View>(R.id.colorStrip)?.visibility = View.GONE
			requireView().findViewById<LinearLayout>(R.id.actionLayout)?.visibility = View.GONE
			// Turns off pull-to-refresh, so swiping down does nothing here.
			requireView().findViewById<SwipeRefreshLayout>(R.id.pullToRefresh)?.isEnabled = false
			// Runs after the current layout pass, when the collapsing toolbar has its new size.
			requireView().findViewById<CollapsingToolbarLayout>(R.id.collapsingToolbarLayout)?.post(ToolbarImageLayoutRunnable(this, parent, subheaderHeight))
		}
	}

	companion object
}
