package com.mimevik.app.controller.adapter

import android.app.Activity
import android.os.Bundle
import android.view.View
import androidx.core.view.m2
import com.mimevik.app.controller.fragment.other.classdetails.ClassDetailsFragment
import com.mimevik.app.model.SolteTiaModel
import com.mimevik.app.model.SubTopicModel

/**
 * Type 0 reports a daily pass, 1 selects a subtopic and 2 starts refer-a-friend; any other value
 * does nothing. Note that `type` comes first here, unlike in ActionClickListener.
 */
class MultiActionClickListener(
    val type: Int,
    val `object`: Any?,
    val argument: Any?
) : View.OnClickListener {

    override fun onClick(v: View) {
        when (type) {

            TYPE_CLASS_ACTION -> {
                // A null action is skipped, but `argument` must be a SolteTiaModel.
                val action = `object` as BookableAdapter.ClassActions?
                val model = argument as SolteTiaModel
                action?.onSolteTiaClicked(model)
            }


            TYPE_SUBTOPIC_ACTION -> {
                val topicAction = `object` as SearchResultsAdapter.SearchActions
                val topic = argument as SubTopicModel
                topicAction.onSubTopicSelected(topic)
            }


            TYPE_REFER_ACTION -> {
                val activity = `object` as Activity
                val dialog = argument as ClassDetailsFragment

                val bundle = Bundle()
                // "source" marks the booking details screen in the bundle passed with the
                // share-tap name below.
                bundle.putString("source", "from_booking_details")
                m2.h0(
                    activity,
                    "app_event_raf_share_button_tapped",
                    bundle
                )
                // Nothing is triggered when the fragment has no view model.
                dialog.viewModel?.triggerReferAFriend()

            }
        }
    }

    companion object {
        private const val TYPE_CLASS_ACTION = 0
        private const val TYPE_SUBTOPIC_ACTION = 1
        private const val TYPE_REFER_ACTION = 2
    }
}
