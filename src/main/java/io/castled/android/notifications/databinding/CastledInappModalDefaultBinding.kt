/*
 * Binds the default modal in-app layout to typed fields: title, message, image, two buttons and a
 * close button inside a CardView. inflate builds the tree from
 * R.layout.castled_inapp_modal_default and then calls bind. bind reads ten child ids in a fixed
 * order and casts the root, and only a complete set reaches the constructor.
 */
package io.castled.android.notifications.databinding

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageButton
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView

import androidx.cardview.widget.CardView
import androidx.viewbinding.ViewBinding

import io.castled.android.notifications.R
import io.castled.android.notifications.inapp.views.InAppModalViewLayout

import kotlin.jvm.internal.e_2

/**
 * rootView and castledInappModalRoot are the same InAppModalViewLayout, and getRoot returns it
 * with that narrower type instead of plain View.
 */
class CastledInappModalDefaultBinding private constructor(
  private val rootView: InAppModalViewLayout,
  @JvmField val castledInappModalBtnContainer: LinearLayout,
  @JvmField val castledInappModalBtnPrimary: TextView,
  @JvmField val castledInappModalBtnSecondary: TextView,
  @JvmField val castledInappModalCloseBtn: ImageButton,
  @JvmField val castledInappModalContainer: RelativeLayout,
  @JvmField val castledInappModalContainerLayout: LinearLayout,
  @JvmField val castledInappModalImg: ImageView,
  @JvmField val castledInappModalMessage: TextView,
  @JvmField val castledInappModalRoot: InAppModalViewLayout,
  @JvmField val castledInappModalTitle: TextView,
  @JvmField val inappModalCardview: CardView
) : ViewBinding {
  override fun getRoot(): InAppModalViewLayout = rootView

  companion object {
    /**
     * Passes no parent, so the XML root's layout attributes are not turned into layout params and
     * the view is left unattached.
     */
    @JvmStatic
    fun inflate(inflater: LayoutInflater): CastledInappModalDefaultBinding =
        inflate(inflater, null, false)

    @JvmStatic
    fun inflate(
      inflater: LayoutInflater,
      parent: ViewGroup?,
      attachToParent: Boolean
    ): CastledInappModalDefaultBinding {
      // Passing parent with false gives the root layout params for that parent without adding it,
      // and the addView below does the adding.
      val root = inflater.inflate(R.layout.castled_inapp_modal_default, parent, false)
      if (attachToParent) {
        parent!!.addView(root)
      }
      return bind(root)
    }

    @JvmStatic
    fun bind(rootView: View): CastledInappModalDefaultBinding {
      // Stops at the first missing child view; missingId then holds its id.
      var missingId = R.id.castled_inapp_modal_btn_container
      run {
        val castledInappModalBtnContainer = (e_2.q(missingId, rootView) as LinearLayout?) ?: return@run
        missingId = R.id.castled_inapp_modal_btn_primary
        val castledInappModalBtnPrimary = (e_2.q(missingId, rootView) as TextView?) ?: return@run
        missingId = R.id.castled_inapp_modal_btn_secondary
        val castledInappModalBtnSecondary = (e_2.q(missingId, rootView) as TextView?) ?: return@run
        missingId = R.id.castled_inapp_modal_close_btn
        val castledInappModalCloseBtn = (e_2.q(missingId, rootView) as ImageButton?) ?: return@run
        missingId = R.id.castled_inapp_modal_container
        val castledInappModalContainer = (e_2.q(missingId, rootView) as RelativeLayout?) ?: return@run
        missingId = R.id.castled_inapp_modal_container_layout
        val castledInappModalContainerLayout = (e_2.q(missingId, rootView) as LinearLayout?) ?: return@run
        missingId = R.id.castled_inapp_modal_img
        val castledInappModalImg = (e_2.q(missingId, rootView) as ImageView?) ?: return@run
        missingId = R.id.castled_inapp_modal_message
        val castledInappModalMessage = (e_2.q(missingId, rootView) as TextView?) ?: return@run
        // The root cast sits between the message and title lookups, so a wrong root type throws
        // ClassCastException before the title and card view are checked, and missingId plays no
        // part in it.
        val castledInappModalRoot = rootView as InAppModalViewLayout
        missingId = R.id.castled_inapp_modal_title
        val castledInappModalTitle = (e_2.q(missingId, rootView) as TextView?) ?: return@run
        missingId = R.id.inapp_modal_cardview
        val inappModalCardview = (e_2.q(missingId, rootView) as CardView?) ?: return@run
        return CastledInappModalDefaultBinding(castledInappModalRoot, castledInappModalBtnContainer,
            castledInappModalBtnPrimary, castledInappModalBtnSecondary, castledInappModalCloseBtn,
            castledInappModalContainer, castledInappModalContainerLayout, castledInappModalImg,
            castledInappModalMessage, castledInappModalRoot, castledInappModalTitle, inappModalCardview)
      }
      // getResourceName turns the stored id into the form package:id/name. For example, a layout
      // without the card view yields a message ending in id/inapp_modal_cardview.
      val resourceName = rootView.resources.getResourceName(missingId)
      throw NullPointerException("Missing required view with ID: " + resourceName)
    }
  }
}
