/*
 * Binds the HTML modal in-app layout to typed fields: a close button and a WebView inside a
 * container. inflate builds the tree from R.layout.castled_inapp_modal_html and passes its root to
 * bind. bind reads three ids and casts the root before constructing the binding.
 */
package io.castled.android.notifications.databinding

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.webkit.WebView
import android.widget.ImageButton
import android.widget.RelativeLayout

import androidx.viewbinding.ViewBinding

import io.castled.android.notifications.R
import io.castled.android.notifications.inapp.views.InAppWebViewLayout

import kotlin.jvm.internal.e_2

class CastledInappModalHtmlBinding private constructor(
  private val rootView: InAppWebViewLayout,
  @JvmField val castledInappHtmlCloseBtn: ImageButton,
  @JvmField val castledInappHtmlContainer: RelativeLayout,
  @JvmField val castledInappModalRoot: InAppWebViewLayout,
  @JvmField val castledInappWebview: WebView
) : ViewBinding {
  /**
   * Returns the InAppWebViewLayout root, the same object as castledInappModalRoot.
   */
  override fun getRoot(): InAppWebViewLayout = rootView

  companion object {
    @JvmStatic
    fun inflate(inflater: LayoutInflater): CastledInappModalHtmlBinding =
        inflate(inflater, null, false)

    @JvmStatic
    fun inflate(
      inflater: LayoutInflater,
      parent: ViewGroup?,
      attachToParent: Boolean
    ): CastledInappModalHtmlBinding {
      // Attachment is done separately below so that root, not parent, is what bind receives.
      val root = inflater.inflate(R.layout.castled_inapp_modal_html, parent, false)
      if (attachToParent) {
        parent!!.addView(root)
      }
      return bind(root)
    }

    @JvmStatic
    fun bind(rootView: View): CastledInappModalHtmlBinding {
      // Stops at the first missing child view; missingId then holds its id.
      var missingId = R.id.castled_inapp_html_close_btn
      run {
        val castledInappHtmlCloseBtn = (e_2.q(missingId, rootView) as ImageButton?) ?: return@run
        missingId = R.id.castled_inapp_html_container
        val castledInappHtmlContainer = (e_2.q(missingId, rootView) as RelativeLayout?) ?: return@run
        // The cast happens before the WebView lookup, so a root of another type throws
        // ClassCastException even when the WebView is present.
        val castledInappModalRoot = rootView as InAppWebViewLayout
        missingId = R.id.castled_inapp_webview
        val castledInappWebview = (e_2.q(missingId, rootView) as WebView?) ?: return@run
        return CastledInappModalHtmlBinding(castledInappModalRoot, castledInappHtmlCloseBtn,
            castledInappHtmlContainer, castledInappModalRoot, castledInappWebview)
      }
      // If the WebView is absent, missingId still holds R.id.castled_inapp_webview and the message
      // names it.
      val resourceName = rootView.resources.getResourceName(missingId)
      throw NullPointerException("Missing required view with ID: " + resourceName)
    }
  }
}
