/*
 * Wraps the fullscreen image-and-buttons in-app layout in a ViewBinding. inflate creates the view
 * tree from R.layout.castled_inapp_fullscreen_image_buttons and hands its root to bind. bind
 * resolves six child ids in order, casts each result and the root, and passes them to the private
 * constructor. A null result for any id ends binding with a NullPointerException naming that id.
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

import androidx.viewbinding.ViewBinding

import io.castled.android.notifications.R
import io.castled.android.notifications.inapp.views.InAppFullScreenViewImageAndButtonsLayout

import kotlin.jvm.internal.e_2

/**
 * castledInappFsRoot and the private rootView field hold the same object, since bind passes the
 * cast root for both.
 */
class CastledInappFullscreenImageButtonsBinding private constructor(
  private val rootView: InAppFullScreenViewImageAndButtonsLayout,
  @JvmField val castledInappFsBtnContainer: LinearLayout,
  @JvmField val castledInappFsBtnPrimary: TextView,
  @JvmField val castledInappFsBtnSecondary: TextView,
  @JvmField val castledInappFsCloseBtn: ImageButton,
  @JvmField val castledInappFsContainer: RelativeLayout,
  @JvmField val castledInappFsImg: ImageView,
  @JvmField val castledInappFsRoot: InAppFullScreenViewImageAndButtonsLayout
) : ViewBinding {
  override fun getRoot(): InAppFullScreenViewImageAndButtonsLayout = rootView

  companion object {
    @JvmStatic
    fun inflate(inflater: LayoutInflater): CastledInappFullscreenImageButtonsBinding =
        inflate(inflater, null, false)

    @JvmStatic
    fun inflate(
      inflater: LayoutInflater,
      parent: ViewGroup?,
      attachToParent: Boolean
    ): CastledInappFullscreenImageButtonsBinding {
      // Inflates with attachToParent false even when attaching, so parent only supplies layout
      // params and the returned view is the layout root that bind expects rather than parent.
      val root = inflater.inflate(R.layout.castled_inapp_fullscreen_image_buttons, parent, false)
      if (attachToParent) {
        // Throws NullPointerException if attachToParent is true but parent is null.
        parent!!.addView(root)
      }
      return bind(root)
    }

    @JvmStatic
    fun bind(rootView: View): CastledInappFullscreenImageButtonsBinding {
      // Stops at the first missing child view; missingId then holds its id.
      var missingId = R.id.castled_inapp_fs_btn_container
      // return@run leaves this block for the throw below, while the plain return inside exits bind
      // with the finished binding.
      run {
        val castledInappFsBtnContainer = (e_2.q(missingId, rootView) as LinearLayout?) ?: return@run
        missingId = R.id.castled_inapp_fs_btn_primary
        val castledInappFsBtnPrimary = (e_2.q(missingId, rootView) as TextView?) ?: return@run
        missingId = R.id.castled_inapp_fs_btn_secondary
        val castledInappFsBtnSecondary = (e_2.q(missingId, rootView) as TextView?) ?: return@run
        missingId = R.id.castled_inapp_fs_close_btn
        val castledInappFsCloseBtn = (e_2.q(missingId, rootView) as ImageButton?) ?: return@run
        missingId = R.id.castled_inapp_fs_container
        val castledInappFsContainer = (e_2.q(missingId, rootView) as RelativeLayout?) ?: return@run
        missingId = R.id.castled_inapp_fs_img
        val castledInappFsImg = (e_2.q(missingId, rootView) as ImageView?) ?: return@run
        // missingId does not track this step, so a root of another type fails here with
        // ClassCastException instead.
        val castledInappFsRoot = rootView as InAppFullScreenViewImageAndButtonsLayout
        return CastledInappFullscreenImageButtonsBinding(castledInappFsRoot, castledInappFsBtnContainer,
            castledInappFsBtnPrimary, castledInappFsBtnSecondary, castledInappFsCloseBtn,
            castledInappFsContainer, castledInappFsImg, castledInappFsRoot)
      }
      val resourceName = rootView.resources.getResourceName(missingId)
      throw NullPointerException("Missing required view with ID: " + resourceName)
    }
  }
}
