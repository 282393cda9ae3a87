package com.mimevik.app.controller.fragment.tabhome.main

import android.os.Bundle
import android.view.View
import androidx.core.view.m2
import androidx.fragment.app.FragmentActivity
import com.mimevik.app.model.ClubModel

internal class QuickSearchClubAction(
    private val fragment: HomeTabMainFragment,
    private val club: ClubModel
) : (View) -> Unit {
    override fun invoke(p1: View) {
        val activity: FragmentActivity? = fragment.activity
        // With no attached activity the tap is not reported, but onClubSelected
        // below (a club chosen, as the search reports it) still runs.
        if (activity != null) {
            val bundle = Bundle()
            bundle.putString("club_name", club.name())
            // The same club name goes under both keys.
            bundle.putString("value", club.name())
            m2.h0(
                activity,
                "app_event_tap_next_classes_in",
                bundle
            )
        }
        fragment.onClubSelected(club)
    }
}
