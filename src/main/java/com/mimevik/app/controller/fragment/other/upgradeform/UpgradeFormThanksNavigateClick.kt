/*
 * Click handler that, when the host's activity is a HomeActivity, runs the home navigation through
 * AppUtils.withFragmentManager; with any other activity the click does nothing.
 */
package com.mimevik.app.controller.fragment.other.upgradeform

import android.view.View
import com.mimevik.app.controller.activity.home.HomeActivity
import com.mimevik.app.util.AppUtils

class UpgradeFormThanksNavigateClick(val host: UpgradeFormThanksFragment): (View) -> Unit {
    override fun invoke(view: View) {
        (host.activity as? HomeActivity)?.let {
            AppUtils.withFragmentManager(host, UpgradeFormThanksHomeNavigation(host, it))
        }
    }
}
