/*
 * Adjusts the VOD fragment's toolbar image when run, and does nothing once the fragment is
 * detached. For the "cf" brand it pushes the image below the status bar and toolbar. It also
 * shrinks the image so the status tag and its margin fit under it within imageHeight, and makes it
 * fit inside rather than fill. For every brand the image is then replaced with a transparent
 * drawable.
 */
package com.mimevik.app.controller.fragment.tabhome

import android.annotation.SuppressLint
import android.widget.ImageView
import androidx.appcompat.widget.Toolbar
import androidx.fragment.app.FragmentActivity
import com.mimevik.app.fitnessfirst.R
import com.mimevik.app.ui.ClassStatusTag
import com.mimevik.app.util.AppUtils
import com.google.android.material.appbar.CollapsingToolbarLayout

class ToolbarImageLayoutRunnable(private val fragment: HomeTabVodUpgradeFragment, private val activity: FragmentActivity, private val imageHeight: Int) : Runnable {
    companion object {
        /**
         * These sizes are in dp and converted with AppUtils.dpToPx. Header and tag heights are
         * fallbacks used only when those views are not found; the two margins always apply.
         */
        private const val DEFAULT_HEADER_HEIGHT = 56f
        private const val DEFAULT_TOOLBAR_MARGIN = 10f
        private const val DEFAULT_TAG_HEIGHT = 45f
        private const val DEFAULT_TAG_BOTTOM_MARGIN = 40f
    }
    
    @SuppressLint("InternalInsetResource")
    override fun run() {
        // Skipped once the fragment is no longer added, since resources and views are needed below.
        if (fragment.isAdded) {
            if (listOf("cf").contains(fragment.getString(R.string.brand))) {
                (fragment.view?.findViewById<ImageView?>(R.id.toolbarImage)?.layoutParams as? CollapsingToolbarLayout.LayoutParams)?.let { lp ->
                    // figure out the status bar height
                    var statusBarHeight = 0
                    // getIdentifier returns 0 when the dimen does not exist; the lookup below then
                    // throws and the height stays 0.
                    val resourceId: Int = fragment.resources.getIdentifier("status_bar_height", "dimen", "android")
                    try {
                        statusBarHeight = fragment.resources.getDimensionPixelSize(resourceId)
                    } catch (ignored: Exception) {}

                    // subtract the status bar height and the app bar layout height
                    val subtractHeight: Int = statusBarHeight + (fragment.view?.findViewById<Toolbar?>(R.id.toolbarLayout)?.height ?: AppUtils.dpToPx(activity, DEFAULT_HEADER_HEIGHT)) + AppUtils.dpToPx(activity, DEFAULT_TOOLBAR_MARGIN)

                    // subtract the status tag height and the bottom margin
                    val multiFdHeight: Int = (fragment.view?.findViewById<ClassStatusTag?>(R.id.statusTag)?.height
                        ?: AppUtils.dpToPx(activity, DEFAULT_TAG_HEIGHT)) + AppUtils.dpToPx(activity, DEFAULT_TAG_BOTTOM_MARGIN)

                    fragment.view?.findViewById<ImageView?>(R.id.toolbarImage)?.let {
                        lp.setMargins(0, subtractHeight, 0, 0)
                        // With imageHeight 900 px, a 60 px status bar, a 150 px toolbar and a 30
                        // px margin, the top margin is 240. A 120 px tag plus a 120 px margin
                        // gives 240, so the image gets 420 px.
                        lp.height = imageHeight - multiFdHeight - subtractHeight
                        // Reassigning layoutParams makes the view request a new layout with the
                        // changed margin and height.
                        it.layoutParams = lp
                    }

                    fragment.view?.findViewById<ImageView?>(R.id.toolbarImage)?.let { imageView -> // now make the image fit instead of fill
                        imageView.scaleType = ImageView.ScaleType.CENTER_INSIDE
                    }
                }
            }
            // make the toolbar image transparent
            fragment.view?.findViewById<ImageView?>(R.id.toolbarImage)?.setImageResource(
                R.drawable.vod_transparent
            )
        }
    }
}
