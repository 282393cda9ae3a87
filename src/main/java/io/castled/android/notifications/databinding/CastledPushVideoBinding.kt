/*
 * Binds the castled_push_video layout, whose root is a PushVideoViewLayout, to a holder that
 * exposes its VideoView and its description and title texts. Both inflate functions end in bind.
 * bind looks up the three children by ID and throws on the first missing one. It then casts the
 * root while calling the private constructor.
 */
package io.castled.android.notifications.databinding

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import android.widget.VideoView
import androidx.viewbinding.ViewBinding
import io.castled.android.notifications.R
import io.castled.android.notifications.push.views.PushVideoViewLayout
import kotlin.jvm.internal.e_2

class CastledPushVideoBinding private constructor(
    private val rootView: PushVideoViewLayout,
    val castledPushVideo: VideoView,
    val castledPushVideoDescription: TextView,
    val castledPushVideoTitle: TextView
) : ViewBinding {

    override fun getRoot(): PushVideoViewLayout {
        return rootView
    }

    companion object {

        fun inflate(inflater: LayoutInflater): CastledPushVideoBinding {
            return inflate(inflater, null, false)
        }

        fun inflate(
            inflater: LayoutInflater,
            parent: ViewGroup?,
            attachToParent: Boolean
        ): CastledPushVideoBinding {
            // Attach is left false so the layout's root comes back for bind. When attaching is
            // asked for, addView does it, and parent must then be non-null.
            val root = inflater.inflate(R.layout.castled_push_video, parent, false)
            if (attachToParent) {
                parent!!.addView(root)
            }
            return bind(root)
        }

        fun bind(rootView: View): CastledPushVideoBinding {
            // Each required child view is looked up in turn; a missing one throws with its resource name.
            var id: Int
            // The order matters only for errors. The video view is checked first, then the
            // description, then the title, and only the first missing one is reported.
            id = R.id.castled_push_video
            val castledPushVideo =
                rootView.let { e_2.q(id, it) as VideoView? }
                    ?: throw NullPointerException(
                        "Missing required view with ID: ".plus(
                            rootView.resources.getResourceName(
                                id
                            )
                        )
                    )
            id = R.id.castled_push_video_description
            val castledPushVideoDescription =
                rootView.let { e_2.q(id, it) as TextView? }
                    ?: throw NullPointerException(
                        "Missing required view with ID: ".plus(
                            rootView.resources.getResourceName(
                                id
                            )
                        )
                    )
            id = R.id.castled_push_video_title
            val castledPushVideoTitle =
                rootView.let { e_2.q(id, it) as TextView? }
                    ?: throw NullPointerException(
                        "Missing required view with ID: ".plus(
                            rootView.resources.getResourceName(
                                id
                            )
                        )
                    )
            // The root is cast only here, after all three lookups. A root that is not a
            // PushVideoViewLayout fails with ClassCastException only once every child has been
            // found.
            return CastledPushVideoBinding(
                rootView as PushVideoViewLayout,
                castledPushVideo,
                castledPushVideoDescription,
                castledPushVideoTitle
            )
        }
    }
}
