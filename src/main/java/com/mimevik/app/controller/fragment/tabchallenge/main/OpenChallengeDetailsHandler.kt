/*
 * Opens the details screen for a tapped challenge. It builds a new
 * ChallengeTabChallengeDetailsFragment, puts the challenge into its arguments as a Serializable
 * under the "challenge" key, and asks the owning fragment to start it.
 */
package com.mimevik.app.controller.fragment.tabchallenge.main

import android.os.Bundle
import com.mimevik.app.controller.fragment.tabchallenge.ChallengeTabChallengeDetailsFragment
import com.mimevik.app.model.ChallengeModel

internal class OpenChallengeDetailsHandler(private val fragment: ChallengeTabMainFragment): (ChallengeModel) -> Unit {
    override fun invoke(challenge: ChallengeModel) {
        val detailsFragment = ChallengeTabChallengeDetailsFragment()
        val bundle = Bundle()
        bundle.putSerializable("challenge", challenge)
        detailsFragment.arguments = bundle
        fragment.startFragment(detailsFragment)
    }
}
