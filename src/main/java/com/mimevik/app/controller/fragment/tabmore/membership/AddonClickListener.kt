/*
 * Turns a tap on a topic in the picker into navigation: the chosen TopicModel is put into a new
 * BackPressFragment's arguments under the "addon" key, and the membership fragment starts that
 * fragment.
 */
package com.mimevik.app.controller.fragment.tabmore.membership

import android.os.Bundle
import addon.BackPressFragment
import com.mimevik.app.controller.adapter.TopicPickerAdapter
import com.mimevik.app.model.TopicModel

class AddonClickListener(private val fragment: MoreTabMembershipFragment) : TopicPickerAdapter.TopicClickListener {
    override fun onTopicSelected(topic: TopicModel) {
        val addonFragment = BackPressFragment()
        val bundle = Bundle()
        bundle.putSerializable("addon", topic)
        addonFragment.arguments = bundle
        fragment.startFragment(addonFragment)
    }
}
