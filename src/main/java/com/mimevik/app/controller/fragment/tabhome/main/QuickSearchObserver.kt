/*
 * Observer for the quick-search area of the home fragment, branching on kind. Kind 0 takes the
 * selected ClubModel. Without a club, the choose-club card opens club search. With a club, it
 * binds the club view, wires the favourite and selection callbacks, aligns the baselines of the
 * next-class labels and makes a tap on the card select that club. Any other kind takes an Int
 * visibility for the latest-news container.
 */
package com.mimevik.app.controller.fragment.tabhome.main

import android.widget.LinearLayout
import android.widget.TextView
import androidx.cardview.widget.CardView
import androidx.lifecycle.Observer
import com.mimevik.app.fitnessfirst.R
import com.mimevik.app.model.ClubModel
import com.mimevik.app.ui.ClubView
import com.mimevik.app.util.alignBaseline
import extensions.setOnClickAction

class QuickSearchObserver(
    private val fragment: HomeTabMainFragment,
    private val kind: Int
) : Observer<Any?> {
    override fun onChanged(v: Any?) {
        when (kind) {
            0 -> {
                val club: ClubModel? = v as? ClubModel
                if (club == null) {
                    fragment
                        .view
                        ?.findViewById<CardView>(R.id.chooseClubLayout)
                        ?.setOnClickAction(QuickSearchClubSearchAction(fragment))
                    // Returning early leaves the club view and its labels untouched, so they keep
                    // whatever a previous club set.
                    return
                }

                fragment
                    .view
                    ?.findViewById<ClubView>(R.id.quickSearchClubView)
                    ?.let { clubView ->
                        clubView.club = club
                        // The club takes the card's tap; its star flips the favourite, as the search's does.
                        clubView.callbacks = object : ClubView.Callbacks {
                            override fun onFavoriteToggled(club: ClubModel) {
                                // The model is flipped before the fragment is told, so
                                // onClubFavoriteToggled sees the new favourite state.
                                club.setFavorite(!club.favorite())
                                fragment.onClubFavoriteToggled(club)
                            }

                            // Selecting the club runs the same action as tapping the card, invoked
                            // with the club view.
                            override fun onSelected(club: ClubModel) = QuickSearchClubAction(fragment, club)(clubView)
                        }
                    }

                fragment.view?.findViewById<TextView>(R.id.nextClassIn)
                    ?.alignBaseline(
                        fragment.view?.findViewById<TextView>(R.id.nextClassBy)
                    )

                fragment.view?.findViewById<CardView>(R.id.chooseClubLayout)
                    ?.setOnClickAction(QuickSearchClubAction(fragment, club))
            }
            else -> {
                // A null or non-Int value throws on this cast.
                val newVisibility = v as Int

                fragment.view
                    ?.findViewById<LinearLayout>(R.id.latestNewsContainer)
                    ?.let {
                        it.visibility = newVisibility
                    }
            }
        }
    }
}
