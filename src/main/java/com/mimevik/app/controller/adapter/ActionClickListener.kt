/*
 * Routes a click to one of two callbacks by `type`: 0 sends `model` as a ClassModel to the class
 * action, and any other value sends it as a SubTopicModel to the favorite toggle.
 */
package com.mimevik.app.controller.adapter

import android.view.View
import com.mimevik.app.model.ClassModel
import com.mimevik.app.model.SubTopicModel
import java.io.Serializable

class ActionClickListener(
    val `object`: Any?,
    val model: Serializable?,
    val type: Int
) : View.OnClickListener {

    override fun onClick(v: View) {
        when (type) {

            TYPE_CLASS_ACTION -> {
                // Only the class action may be null, which skips the call; the casts of `model`
                // throw on null or a wrong type.
                val action = `object` as BookableAdapter.ClassActions?
                val classModel = model as ClassModel
                action?.onClassClicked(classModel)
            }

            else -> {
                val topicAction = `object` as SearchResultsAdapter.SearchActions
                val topic = model as SubTopicModel
                topicAction.onSubTopicFavoriteToggled(topic)
            }
        }
    }

    companion object {
        private const val TYPE_CLASS_ACTION = 0
    }
}
