package com.mimevik.app.controller.adapter

import android.view.View
import com.mimevik.app.model.SessionModel
import com.mimevik.app.model.TopicModel
import io.castled.android.notifications.inapp.InAppViewDecorator
import io.castled.android.notifications.inbox.views.CastledInboxRecycleViewAdapter
import io.castled.android.notifications.store.models.Inbox
import kotlinx.serialization.json.JsonObject

/**
 * One listener for four click targets. kind decides how target and payload are cast, and any kind
 * other than 0, 1 or 2 takes the last branch.
 */
class ActionClickListener2 constructor(private val kind: Int, private val target: Any?, private val payload: Any?) : View.OnClickListener {

  override fun onClick(v: View?) {
    when (kind) {
      // Only this branch tolerates a null target. In every branch, a payload of the wrong type
      // throws ClassCastException on click.
      0 -> (target as BookableAdapter.SessionListener?)?.onSessionSelected((payload as SessionModel))
      1 -> (target as TopicCardAdapter.TopicSelectListener).onTopicSelected((payload as TopicModel))
      2 -> InAppViewDecorator.a((target as InAppViewDecorator), (payload as JsonObject), (v))
      else -> CastledInboxRecycleViewAdapter.c((target as Inbox), (payload as CastledInboxRecycleViewAdapter), (v))
    }
  }
}
