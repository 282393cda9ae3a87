/*
 * Handles a topic tile tap: with an attached activity it passes the topic name under "value" to
 * m2.h0, then always opens TopicDetailsFragment carrying the TopicModel.
 */
package com.mimevik.app.controller.fragment.tabhome.main

import android.os.Bundle
import androidx.core.view.m2
import com.mimevik.app.controller.adapter.TopicCardAdapter
import com.mimevik.app.controller.fragment.tabhome.TopicDetailsFragment
import com.mimevik.app.model.TopicModel

class TopicTileTapHandler(val fragment: HomeTabMainFragment) :
  TopicCardAdapter.TopicSelectListener {
  override fun onTopicSelected(topicModel: TopicModel) {
    val activity = fragment.activity
    if (activity != null) {
      val params = Bundle()
      params.putString("value", topicModel.name)
      m2.h0(activity, "app_event_home_tap_topic_tile", params)
    }
    val topicDetailsFragment = TopicDetailsFragment()
    val firstArg = Bundle()
    // Stored as a Serializable under the "topic" key, so TopicModel must implement Serializable.
    firstArg.putSerializable("topic", topicModel)
    topicDetailsFragment.arguments = firstArg
    fragment.startFragment(topicDetailsFragment)
  }
}
