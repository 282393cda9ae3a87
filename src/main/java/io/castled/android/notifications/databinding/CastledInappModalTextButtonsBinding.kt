/*
 * Turns the castled_inapp_modal_text_buttons layout into a typed holder of its root and nine child
 * views, so callers reach each view through a field instead of a lookup. Callers enter through
 * either inflate function, which inflates the layout and passes its root to bind, or they call
 * bind directly on a root they already have. bind resolves each child by resource ID and stops at
 * the first one it cannot find. Only then does it call the private constructor, so any instance
 * that exists has every field set to a non-null view of the declared type.
 */
package io.castled.android.notifications.databinding

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageButton
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.cardview.widget.CardView
import androidx.viewbinding.ViewBinding
import io.castled.android.notifications.R
import io.castled.android.notifications.inapp.views.InAppModalTextAndButtonsViewLayout
import kotlin.jvm.internal.e_2

/**
 * The constructor is private, so bind is the only path that builds an instance.
 * castledInappModalRoot and rootView end up holding the same object.
 */
class CastledInappModalTextButtonsBinding private constructor(
    private val rootView: InAppModalTextAndButtonsViewLayout,
    val castledInappModalBtnContainer: LinearLayout,
    val castledInappModalBtnPrimary: TextView,
    val castledInappModalBtnSecondary: TextView,
    val castledInappModalCloseBtn: ImageButton,
    val castledInappModalContainer: RelativeLayout,
    val castledInappModalContainerLayout: LinearLayout,
    val castledInappModalMessage: TextView,
    val castledInappModalRoot: InAppModalTextAndButtonsViewLayout,
    val castledInappModalTitle: TextView,
    val inappModalCardview: CardView
) : ViewBinding {

    /**
     * Narrows the View return type of ViewBinding to the layout's own root class, so callers get
     * InAppModalTextAndButtonsViewLayout without a cast.
     */
    override fun getRoot(): InAppModalTextAndButtonsViewLayout {
        return rootView
    }

    companion object {

        /**
         * Inflates with a null parent and no attach. With no parent, the inflater does not turn
         * the layout_ attributes on the layout's root into layout params.
         */
        fun inflate(inflater: LayoutInflater): CastledInappModalTextButtonsBinding {
            return inflate(inflater, null, false)
        }

        fun inflate(
            inflater: LayoutInflater,
            parent: ViewGroup?,
            attachToParent: Boolean
        ): CastledInappModalTextButtonsBinding {
            // The inflater is always told not to attach. With false it returns the layout's own
            // root, which bind needs. When a parent is given, it still supplies layout params for
            // that root.
            val root = inflater.inflate(R.layout.castled_inapp_modal_text_buttons, parent, false)
            // Attaching is done here instead. If attachToParent is true and parent is null, the !!
            // throws NullPointerException before anything is bound. Because addView runs before
            // bind, a lookup failure in bind leaves the root already added to parent.
            if (attachToParent) {
                parent!!.addView(root)
            }
            return bind(root)
        }

        fun bind(rootView: View): CastledInappModalTextButtonsBinding {
            // Each required child view is looked up in turn; a missing one throws with its resource name.
            var id: Int
            // id is reassigned before each lookup so the exception message built below names the
            // ID that just failed. For example, if castled_inapp_modal_close_btn is absent, the
            // message ends with that ID's full resource name in package:id/name form. The cast to
            // a nullable type passes a null result on to the elvis operator. A view of a different
            // class throws ClassCastException instead.
            id = R.id.castled_inapp_modal_btn_container
            val castledInappModalBtnContainer =
                rootView.let { e_2.q(id, it) as LinearLayout? }
                    ?: throw NullPointerException(
                        "Missing required view with ID: ".plus(
                            rootView.resources.getResourceName(
                                id
                            )
                        )
                    )
            id = R.id.castled_inapp_modal_btn_primary
            val castledInappModalBtnPrimary =
                rootView.let { e_2.q(id, it) as TextView? }
                    ?: throw NullPointerException(
                        "Missing required view with ID: ".plus(
                            rootView.resources.getResourceName(
                                id
                            )
                        )
                    )
            id = R.id.castled_inapp_modal_btn_secondary
            val castledInappModalBtnSecondary =
                rootView.let { e_2.q(id, it) as TextView? }
                    ?: throw NullPointerException(
                        "Missing required view with ID: ".plus(
                            rootView.resources.getResourceName(
                                id
                            )
                        )
                    )
            id = R.id.castled_inapp_modal_close_btn
            val castledInappModalCloseBtn =
                rootView.let { e_2.q(id, it) as ImageButton? }
                    ?: throw NullPointerException(
                        "Missing required view with ID: ".plus(
                            rootView.resources.getResourceName(
                                id
                            )
                        )
                    )
            id = R.id.castled_inapp_modal_container
            val castledInappModalContainer =
                rootView.let { e_2.q(id, it) as RelativeLayout? }
                    ?: throw NullPointerException(
                        "Missing required view with ID: ".plus(
                            rootView.resources.getResourceName(
                                id
                            )
                        )
                    )
            id = R.id.castled_inapp_modal_container_layout
            val castledInappModalContainerLayout =
                rootView.let { e_2.q(id, it) as LinearLayout? }
                    ?: throw NullPointerException(
                        "Missing required view with ID: ".plus(
                            rootView.resources.getResourceName(
                                id
                            )
                        )
                    )
            id = R.id.castled_inapp_modal_message
            val castledInappModalMessage =
                rootView.let { e_2.q(id, it) as TextView? }
                    ?: throw NullPointerException(
                        "Missing required view with ID: ".plus(
                            rootView.resources.getResourceName(
                                id
                            )
                        )
                    )
            // The root itself is not looked up. This cast throws ClassCastException if the root is
            // another class, but only after the seven lookups above have passed. After the cast,
            // Kotlin smart-casts rootView, which is why it can be passed to the constructor below
            // without another cast.
            val castledInappModalRoot = rootView as InAppModalTextAndButtonsViewLayout
            id = R.id.castled_inapp_modal_title
            val castledInappModalTitle =
                rootView.let { e_2.q(id, it) as TextView? }
                    ?: throw NullPointerException(
                        "Missing required view with ID: ".plus(
                            rootView.resources.getResourceName(
                                id
                            )
                        )
                    )
            id = R.id.inapp_modal_cardview
            val inappModalCardview =
                rootView.let { e_2.q(id, it) as CardView? }
                    ?: throw NullPointerException(
                        "Missing required view with ID: ".plus(
                            rootView.resources.getResourceName(
                                id
                            )
                        )
                    )
            // The arguments follow the constructor's parameter order exactly. rootView and
            // castledInappModalRoot are the same object.
            return CastledInappModalTextButtonsBinding(
                rootView,
                castledInappModalBtnContainer,
                castledInappModalBtnPrimary,
                castledInappModalBtnSecondary,
                castledInappModalCloseBtn,
                castledInappModalContainer,
                castledInappModalContainerLayout,
                castledInappModalMessage,
                castledInappModalRoot,
                castledInappModalTitle,
                inappModalCardview
            )
        }
    }
}
