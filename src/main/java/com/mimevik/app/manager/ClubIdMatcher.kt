/*
 * A predicate that is true when a club's id equals the held model's id, for use with find and
 * filter style calls.
 */
package com.mimevik.app.manager

import com.mimevik.app.model.ClubModel

class ClubIdMatcher(val model: ClubModel) : (ClubModel) -> Boolean {
    override fun invoke(club: ClubModel): Boolean = club.id == model.id
}
