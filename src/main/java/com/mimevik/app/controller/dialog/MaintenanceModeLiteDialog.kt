/*
 * Non-cancellable maintenance sheet with two bullet lists read from string resources: features
 * still accessible, with dots in the secondary colour, and features under maintenance, with dots
 * in their own colour. It tracks whether it is up in the same way as MaintenanceModeDialog,
 * setting shown on build and clearing it on the dismiss callback or on detach, but uses its own
 * companion flag.
 */
package com.mimevik.app.controller.dialog

import localization.ResourceText
import android.app.Activity
import android.widget.ImageView
import android.widget.TextView
import androidx.core.content.ContextCompat
import com.mimevik.app.controller.adapter.BulletPointAdapter
import com.mimevik.app.fitnessfirst.R
import com.mimevik.app.ui.AnimatedButton
import com.mimevik.app.ui.NonScrollListView
import com.mimevik.app.util.Analytics
import extensions.setOnClickAction

class MaintenanceModeLiteDialog(
    private val activity: Activity, onDismissCallback: () -> Unit
) : BaseBottomSheetDialog(activity, onDismissCallback) {

    override fun getScreen() = Analytics.Screen.DIALOG_MAINTENANCE_MODE_LITE

    override fun setContentLayout() {
        setContentView(R.layout.dialog_maintenance_mode_lite)
    }

    override fun getBehaviorMode() = -1

    init {
        findViewById<AnimatedButton?>(R.id.button)?.setOnClickAction {
            dismiss()
        }
        findViewById<NonScrollListView?>(R.id.accessibleFeatureList)?.setAdapter(
            createBulletAdapter(ContextCompat.getColor(context, R.color.secondary), "_accessible_bullet_")
        )
        findViewById<NonScrollListView?>(R.id.maintenanceFeatureList)?.setAdapter(
            createBulletAdapter(
                ContextCompat.getColor(context, R.color.textBulletPointUnderLiteMaintenance),
                "_maintenance_bullet_"
            )
        )
        setCancelable(false)
        MaintenanceState.shown = true
    }

    /**
     * Builds an adapter whose styler tints only the dot, then fills items by reading numbered
     * keys; the key argument goes between the fixed prefix and the index.
     */
    fun createBulletAdapter(color: Int, key: String): BulletPointAdapter =
        BulletPointAdapter(context, object : BulletPointAdapter.BulletPointStyler {
            // Only the bullet dot takes the list's colour.
            override fun decorate(dotView: ImageView, textView: TextView) {
                dotView.setColorFilter(color)
            }
        }).apply {
            // Bullet keys are numbered from 1 until the first missing one
            val bullets = ArrayList<String>()
            // With key _accessible_bullet_ it reads
            // app_maintenance_mode_lite_dialog_accessible_bullet_1, then _2, and so on. If 1 and 2
            // exist but 3 does not, the list gets two items and a key 4 is never read. A missing
            // key 1 gives an empty list.
            var index = 1
            while (true) {
                val bullet = ResourceText.getStringByKey(context.resources, "app_maintenance_mode_lite_dialog$key$index") ?: break
                bullets.add(bullet)
                index++
            }
            items = bullets
        }

    override fun invokeDismissCallback() {
        MaintenanceState.shown = false
        super.invokeDismissCallback()
    }

    override fun onDetachedFromWindow() {
        MaintenanceState.shown = false
        super.onDetachedFromWindow()
    }

    companion object MaintenanceState {
        var shown: Boolean = false
    }

}
