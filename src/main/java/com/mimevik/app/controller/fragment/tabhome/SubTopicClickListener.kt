/*
 * Reacts to taps in TopicDetailsFragment's sub-topic list. Toggling a favorite flips the model's
 * flag, saves it through FavoriteManager when the host activity is a HomeActivity, and rebuilds
 * the owner's listings. Selecting a sub-topic records an event and opens
 * HomeTabSearchResultFragment for it. The other SearchActions callbacks have no effect here.
 */
package com.mimevik.app.controller.fragment.tabhome

import android.os.Bundle
import androidx.core.view.m2
import com.mimevik.app.controller.activity.home.HomeActivity
import com.mimevik.app.controller.adapter.SearchResultsAdapter
import com.mimevik.app.controller.fragment.tabhome.searchresults.HomeTabSearchResultFragment
import com.mimevik.app.manager.FavoriteManager
import com.mimevik.app.model.ClubModel
import com.mimevik.app.model.InstructorModel
import com.mimevik.app.model.SubTopicModel
import com.google.android.libraries.places.api.model.AutocompletePrediction
import com.google.android.libraries.places.api.model.Place

class SubTopicClickListener(val owner: TopicDetailsFragment) :
    SearchResultsAdapter.SearchActions {
    override fun onClubFavoriteToggled(club: ClubModel) {
    }

    override fun onInstructorSelected(instructor: InstructorModel) {
    }

    override fun onSubTopicFavoriteToggled(subTopic: SubTopicModel) {
        // The flag flips before the save, so FavoriteManager receives the model already in its new
        // state.
        subTopic.setFavorite(!subTopic.favorite())
        (owner.activity as? HomeActivity)?.let { activity ->
            FavoriteManager.saveSubTopicFavorite(
                activity,
                activity.requestQueue,
                subTopic
            )
        }
        // Runs even when no HomeActivity was found to save the change.
        owner.updateSubTopicList()
    }

    override fun onSubTopicSelected(subTopic: SubTopicModel) {
        // The event is skipped when the owner is detached, but the navigation below still happens.
        owner.activity?.let {
            val bundle = Bundle()
            bundle.putString("value", subTopic.name())
            m2.h0(
                it,
                "app_event_search_select_topic",
                bundle
            )
        }
        // The results screen gets the sub-topic serialized under the "subTopic" argument key.
        owner.startFragment(HomeTabSearchResultFragment().apply {
            arguments = Bundle().apply {
                putSerializable("subTopic", subTopic)
            }
        })
    }

    override fun onPlaceSelected(item: AutocompletePrediction) {
    }

    override fun onPlaceDetailsSelected(place: Place) {
    }

    override fun onHeaderSelected() {
    }

    override fun onClubSelected(club: ClubModel) {
    }

    override fun onSearchDismissed() {
    }
}
