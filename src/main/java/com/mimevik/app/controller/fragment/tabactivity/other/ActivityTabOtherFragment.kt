package com.mimevik.app.controller.fragment.tabactivity.other

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import com.mimevik.app.controller.fragment.TabChildFragment
import com.mimevik.app.controller.fragment.tabactivity.main.SelteTecViewModel
import com.mimevik.app.fitnessfirst.R
import com.mimevik.app.util.Analytics
import seltetec.SelteTecFragment
import storage.StorageHolder

/**
 * The statistics page of the activity tab: the member's tier and visit count as last stored.
 */
class ActivityTabOtherFragment : TabChildFragment<SelteTecViewModel, SelteTecFragment>() {

    override val analyticsName = Analytics.Screen.ACTIVITIES_MAIN

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? =
        inflater.inflate(R.layout.fragment_activity_tab_other, container, false)

    override fun onResume() {
        super.onResume()
        // Read on every resume, so a tier stored meanwhile shows up.
        val tier = StorageHolder.userStorage.loadTier(context)
        view?.findViewById<TextView>(R.id.tierName)?.text = tier?.tier?.name ?: getString(R.string.unknown)
        view?.findViewById<TextView>(R.id.visitsCount)?.text = getString(R.string.app_my_activity_visits_count, tier?.rawProgress ?: 0)
    }
}
