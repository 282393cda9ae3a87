/*
 * Wraps the castled_inbox_category_fragment layout in a typed holder whose root is a
 * RelativeLayout and which exposes its list, progress bar, swipe-refresh container and empty-state
 * text. inflate builds the view tree and hands its root to bind. bind finds the four children by
 * ID and throws on the first missing one. It then casts the root and calls the private
 * constructor.
 */
package io.castled.android.notifications.databinding

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ProgressBar
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import androidx.viewbinding.ViewBinding
import io.castled.android.notifications.R
import kotlin.jvm.internal.e_2

class CastledInboxCategoryFragmentBinding private constructor(
    private val rootView: RelativeLayout,
    val inboxRecycleView: RecyclerView,
    val progressBar: ProgressBar,
    val swipeRefreshList: SwipeRefreshLayout,
    val txtEmptyView: TextView,
    val viewBg: RelativeLayout
) : ViewBinding {

    override fun getRoot(): RelativeLayout {
        return rootView
    }

    companion object {

        fun inflate(inflater: LayoutInflater): CastledInboxCategoryFragmentBinding {
            return inflate(inflater, null, false)
        }

        fun inflate(
            inflater: LayoutInflater,
            parent: ViewGroup?,
            attachToParent: Boolean
        ): CastledInboxCategoryFragmentBinding {
            // Attach is always false here, so the inflated root, not parent, is returned to bind.
            // When attachToParent is true, addView adds the root, which needs a non-null parent or
            // the !! throws NullPointerException.
            val root = inflater.inflate(R.layout.castled_inbox_category_fragment, parent, false)
            if (attachToParent) {
                parent!!.addView(root)
            }
            return bind(root)
        }

        fun bind(rootView: View): CastledInboxCategoryFragmentBinding {
            // Each required child view is looked up in turn; a missing one throws with its resource name.
            var id: Int
            // Lookups run in this order, so when several views are missing only the first one
            // found missing is reported. If the list view is absent, for example, the message
            // names inbox_recycle_view even if the other three are also absent.
            id = R.id.inbox_recycle_view
            val inboxRecycleView =
                rootView.let { e_2.q(id, it) as RecyclerView? }
                    ?: throw NullPointerException(
                        "Missing required view with ID: ".plus(
                            rootView.resources.getResourceName(
                                id
                            )
                        )
                    )
            id = R.id.progress_bar
            val progressBar =
                rootView.let { e_2.q(id, it) as ProgressBar? }
                    ?: throw NullPointerException(
                        "Missing required view with ID: ".plus(
                            rootView.resources.getResourceName(
                                id
                            )
                        )
                    )
            id = R.id.swipe_refresh_list
            val swipeRefreshList =
                rootView.let { e_2.q(id, it) as SwipeRefreshLayout? }
                    ?: throw NullPointerException(
                        "Missing required view with ID: ".plus(
                            rootView.resources.getResourceName(
                                id
                            )
                        )
                    )
            id = R.id.txt_empty_view
            val txtEmptyView =
                rootView.let { e_2.q(id, it) as TextView? }
                    ?: throw NullPointerException(
                        "Missing required view with ID: ".plus(
                            rootView.resources.getResourceName(
                                id
                            )
                        )
                    )
            // viewBg is the root cast to RelativeLayout, so it and rootView are one object. A root
            // of another class throws ClassCastException here, and only after all four lookups
            // succeed. The smart cast also lets rootView pass as RelativeLayout below.
            val viewBg = rootView as RelativeLayout
            return CastledInboxCategoryFragmentBinding(
                rootView,
                inboxRecycleView,
                progressBar,
                swipeRefreshList,
                txtEmptyView,
                viewBg
            )
        }
    }
}
