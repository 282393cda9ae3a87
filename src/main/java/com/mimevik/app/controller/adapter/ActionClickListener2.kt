package com.mimevik.app.controller.adapter

import android.view.View
import com.mimevik.app.model.SessionModel
import com.mimevik.app.model.TopicModel

/**
 * One listener for two click targets. kind decides how target and payload are cast.
 */
class ActionClickListener2 constructor(private val kind: Int, private val target: Any?, private val payload: Any?) : View.OnClickListener {

  override fun onClick(v: View?) {
    when (kind) {
      // Only this branch tolerates a null target. In every branch, a payload of the wrong type
      // throws ClassCastException on click.
      0 -> (target as BookableAdapter.SessionListener?)?.onSessionSelected((payload as SessionModel))
      1 -> (target as TopicCardAdapter.TopicSelectListener).onTopicSelected((payload as TopicModel))
    }
  }
}
