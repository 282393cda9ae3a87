/*
 * Maps the castled_inbox_cell layout, which has a CardView at its root, onto a typed holder of
 * fourteen views: the card itself, its logo card, four images, three link texts, two link layouts,
 * and the body, date and title texts. Callers either inflate the layout through one of the inflate
 * functions, both of which end in bind, or hand an existing root to bind. bind checks the root's
 * class first, then finds each child by ID. Only when all are found does it call the private
 * constructor, so every field of a built instance is non-null.
 */
package io.castled.android.notifications.databinding

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.cardview.widget.CardView
import androidx.viewbinding.ViewBinding
import io.castled.android.notifications.R
import kotlin.jvm.internal.e_2

/**
 * rootView and cardContainer are always the same CardView, because bind passes the cast root for
 * both.
 */
class CastledInboxCellBinding private constructor(
    private val rootView: CardView,
    val cardContainer: CardView,
    val cardLogoParent: CardView,
    val imgCover: ImageView,
    val imgLogo: ImageView,
    val imgPin: ImageView,
    val imgUnread: ImageView,
    val link1: TextView,
    val link2: TextView,
    val link3: TextView,
    val linkContainer: LinearLayout,
    val linkParentLayout: LinearLayout,
    val txtBody: TextView,
    val txtDate: TextView,
    val txtTitle: TextView
) : ViewBinding {

    /**
     * Returns the root as CardView rather than View, so card properties can be set through getRoot
     * without a cast.
     */
    override fun getRoot(): CardView {
        return rootView
    }

    companion object {

        /**
         * Inflates with a null parent and no attach. The root's layout_ attributes therefore
         * produce no layout params; use the three-argument form with a parent to keep them.
         */
        fun inflate(inflater: LayoutInflater): CastledInboxCellBinding {
            return inflate(inflater, null, false)
        }

        fun inflate(
            inflater: LayoutInflater,
            parent: ViewGroup?,
            attachToParent: Boolean
        ): CastledInboxCellBinding {
            // The layout is inflated with attach set to false so that the returned view is the
            // cell's root. A parent passed here only lets the inflater build layout params for
            // that root.
            val root = inflater.inflate(R.layout.castled_inbox_cell, parent, false)
            // With attachToParent true, the root is added after inflation. A null parent then
            // throws NullPointerException. Since bind runs afterwards, a lookup failure there
            // leaves the root already attached.
            if (attachToParent) {
                parent!!.addView(root)
            }
            return bind(root)
        }

        fun bind(rootView: View): CastledInboxCellBinding {
            // Each required child view is looked up in turn; a missing one throws with its resource name.
            var id: Int
            // Here the root is cast before any child lookup. A root of the wrong class therefore
            // fails with ClassCastException ahead of any missing-view error. The cast also
            // smart-casts rootView to CardView for the constructor call.
            val cardContainer = rootView as CardView
            // The shared id var holds the ID being resolved, so the message names it. With link2
            // missing, for example, the lookups before it pass and the thrown message ends with
            // link2's full resource name.
            id = R.id.card_logo_parent
            val cardLogoParent =
                rootView.let { e_2.q(id, it) as CardView? }
                    ?: throw NullPointerException(
                        "Missing required view with ID: ".plus(
                            rootView.resources.getResourceName(
                                id
                            )
                        )
                    )
            id = R.id.img_cover
            val imgCover =
                rootView.let { e_2.q(id, it) as ImageView? }
                    ?: throw NullPointerException(
                        "Missing required view with ID: ".plus(
                            rootView.resources.getResourceName(
                                id
                            )
                        )
                    )
            id = R.id.img_logo
            val imgLogo =
                rootView.let { e_2.q(id, it) as ImageView? }
                    ?: throw NullPointerException(
                        "Missing required view with ID: ".plus(
                            rootView.resources.getResourceName(
                                id
                            )
                        )
                    )
            id = R.id.img_pin
            val imgPin =
                rootView.let { e_2.q(id, it) as ImageView? }
                    ?: throw NullPointerException(
                        "Missing required view with ID: ".plus(
                            rootView.resources.getResourceName(
                                id
                            )
                        )
                    )
            id = R.id.img_unread
            val imgUnread =
                rootView.let { e_2.q(id, it) as ImageView? }
                    ?: throw NullPointerException(
                        "Missing required view with ID: ".plus(
                            rootView.resources.getResourceName(
                                id
                            )
                        )
                    )
            // Each of the three link views is required on its own. A layout that removes any one
            // of them makes bind throw rather than leave that field empty.
            id = R.id.link1
            val link1 =
                rootView.let { e_2.q(id, it) as TextView? }
                    ?: throw NullPointerException(
                        "Missing required view with ID: ".plus(
                            rootView.resources.getResourceName(
                                id
                            )
                        )
                    )
            id = R.id.link2
            val link2 =
                rootView.let { e_2.q(id, it) as TextView? }
                    ?: throw NullPointerException(
                        "Missing required view with ID: ".plus(
                            rootView.resources.getResourceName(
                                id
                            )
                        )
                    )
            id = R.id.link3
            val link3 =
                rootView.let { e_2.q(id, it) as TextView? }
                    ?: throw NullPointerException(
                        "Missing required view with ID: ".plus(
                            rootView.resources.getResourceName(
                                id
                            )
                        )
                    )
            id = R.id.link_container
            val linkContainer =
                rootView.let { e_2.q(id, it) as LinearLayout? }
                    ?: throw NullPointerException(
                        "Missing required view with ID: ".plus(
                            rootView.resources.getResourceName(
                                id
                            )
                        )
                    )
            id = R.id.link_parent_layout
            val linkParentLayout =
                rootView.let { e_2.q(id, it) as LinearLayout? }
                    ?: throw NullPointerException(
                        "Missing required view with ID: ".plus(
                            rootView.resources.getResourceName(
                                id
                            )
                        )
                    )
            id = R.id.txt_body
            val txtBody =
                rootView.let { e_2.q(id, it) as TextView? }
                    ?: throw NullPointerException(
                        "Missing required view with ID: ".plus(
                            rootView.resources.getResourceName(
                                id
                            )
                        )
                    )
            id = R.id.txt_date
            val txtDate =
                rootView.let { e_2.q(id, it) as TextView? }
                    ?: throw NullPointerException(
                        "Missing required view with ID: ".plus(
                            rootView.resources.getResourceName(
                                id
                            )
                        )
                    )
            id = R.id.txt_title
            val txtTitle =
                rootView.let { e_2.q(id, it) as TextView? }
                    ?: throw NullPointerException(
                        "Missing required view with ID: ".plus(
                            rootView.resources.getResourceName(
                                id
                            )
                        )
                    )
            // The root is passed twice in effect, once as the binding's root and once as
            // cardContainer, matching the constructor's parameter order.
            return CastledInboxCellBinding(
                rootView,
                cardContainer,
                cardLogoParent,
                imgCover,
                imgLogo,
                imgPin,
                imgUnread,
                link1,
                link2,
                link3,
                linkContainer,
                linkParentLayout,
                txtBody,
                txtDate,
                txtTitle
            )
        }
    }
}
