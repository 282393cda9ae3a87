/*
 * Receives the club list's actions from SearchResultsAdapter on behalf of
 * HomeTabChooseClubFragment. A favourite toggle updates the club, passes the change to
 * ClubFavoriteManager and rebuilds the list. A club tap opens HomeTabChoosePassFragment with the
 * club in its arguments. The instructor, place, sub-topic, search and header callbacks do nothing.
 */
package com.mimevik.app.controller.fragment.tabhome

import android.os.Bundle
import com.mimevik.app.controller.activity.home.HomeActivity
import com.mimevik.app.controller.adapter.SearchResultsAdapter
import com.mimevik.app.manager.ClubFavoriteManager
import com.mimevik.app.model.ClubModel
import com.mimevik.app.model.InstructorModel
import com.mimevik.app.model.SubTopicModel
import com.google.android.libraries.places.api.model.AutocompletePrediction
import com.google.android.libraries.places.api.model.Place

class ClubListListener(private val fragment: HomeTabChooseClubFragment) : SearchResultsAdapter.SearchActions {

    override fun onClubFavoriteToggled(model: ClubModel) {
        val club = model
        // The flag is flipped on the model first, so updateFavorite receives the new value. The
        // manager call is skipped when the fragment isn't attached to a HomeActivity, but the
        // local flip stays.
        club.setFavorite(!club.favorite())
        (this.fragment.activity as? HomeActivity)?.let { activity ->
            ClubFavoriteManager.updateFavorite(
                activity, activity.requestQueue, club,
                club.favorite()
            )
        }

        // Rebuilding moves the club into or out of the favourites section, whether or not the
        // manager was called.
        this.fragment.reloadClubs()
    }

    override fun onInstructorSelected(model: InstructorModel) {
    }

    override fun onClubSelected(model: ClubModel) {
        val bundle = Bundle()
        // HomeTabChoosePassFragment reads the club back under this same "CLUB" key.
        bundle.putSerializable(
            "CLUB",
            model
        )

        this.fragment.startFragment(HomeTabChoosePassFragment().apply {
            this.arguments = bundle
        })
    }

    override fun onPlaceSelected(prediction: AutocompletePrediction) {
    }

    override fun onSearchDismissed() {
    }

    override fun onSubTopicSelected(model: SubTopicModel) {
    }

    override fun onSubTopicFavoriteToggled(model: SubTopicModel) {
    }

    override fun onPlaceDetailsSelected(place: Place) {
    }

    override fun onHeaderSelected() {
    }

}
