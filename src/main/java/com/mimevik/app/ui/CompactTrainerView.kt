/*
 * Shows a trainer in a compact horizontal row that subclasses TrainerView. setupLayout inflates
 * the row and reads an optional name text size, color and font from the XML attributes into
 * nullable fields. After the base update, updateViews applies those fields to the trainerName
 * label and then shows either a rate button or a rating icon. setupListeners wires the row to the
 * base click listener and the rate button to the rate callback. When an attribute is absent its
 * field stays null, so the label keeps its layout styling.
 */
package com.mimevik.app.ui

import android.annotation.SuppressLint
import android.content.Context
import android.graphics.Typeface
import android.graphics.drawable.Drawable
import android.util.AttributeSet
import android.util.TypedValue
import android.view.LayoutInflater
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView

import androidx.annotation.IdRes
import androidx.core.content.ContextCompat
import androidx.core.content.res.ResourcesCompat

import com.mimevik.app.fitnessfirst.R

import core.app.common.Styleables
import core.app.common.ui.TrainerView

import java.util.HashMap

class CompactTrainerView : TrainerView {

    /**
     * Holds a pixel dimension, so it is applied with COMPLEX_UNIT_PX to avoid scaling it a second
     * time.
     */
    private var textSize: Float? = null
    private var typeface: Typeface? = null
    private var textColor: Int? = null
    private var viewCache: HashMap<Int, View?>? = null

    constructor(context: Context, attrs: AttributeSet) : super(context, attrs)

    constructor(context: Context, showImage: Boolean) : super(context, showImage)

    @SuppressLint("CustomViewStyleable")
    override fun setupLayout(context: Context, attrs: AttributeSet?) {
        this.orientation = LinearLayout.HORIZONTAL

        // Passing this with true attaches the inflated children directly to this view, so
        // findViewById on this finds them.
        LayoutInflater.from(context).inflate(R.layout.layout_trainer_view_compact, this, true)

        // When attrs is null no styling is read, and all three fields stay null.
        attrs?.also {
            val typedArray = context.obtainStyledAttributes(attrs, Styleables.stylable)
            try {
                // Indices: 5 = name text size, 0 = name color, 4 = name font
                typedArray.getDimension(5, -1F).takeIf { it != -1F }?.also { textSize = it }

                // Color and font resources are resolved only at runtime and never in the layout
                // editor preview.
                if (!isInEditMode) {
                    typedArray.getResourceId(0, -1).takeIf { it != -1 }?.also {
                        textColor = ContextCompat.getColor(context, it)
                    }
                    typedArray.getResourceId(4, -1).takeIf { it != -1 }?.also {
                        typeface = ResourcesCompat.getFont(context, it)
                    }
                }
            } finally {
                // The TypedArray is recycled even when resolving a color or font throws.
                typedArray.recycle()
            }
        }
    }

    override fun setupListeners() {
        this.setOnClickListener(TrainerView.ClickListener(this))
        (findCachedView(R.id.rateButton) as AnimatedButton?)?.setOnClickListener {
            // Fires only when both a trainer and a rate callback are present, and passes the
            // trainer to the callback.
            trainer?.apply { rateCallback?.onRate(this) }
        }
    }

    override fun updateViews() {
        super.updateViews()

        this.apply {
            textColor?.let { color ->
                this.findViewById<TextView>(R.id.trainerName)?.setTextColor(color)
            }

            typeface?.let { font ->
                this.findViewById<TextView>(R.id.trainerName)?.typeface = font
            }

            textSize?.let { size ->
                this.findViewById<TextView>(R.id.trainerName)?.setTextSize(
                    TypedValue.COMPLEX_UNIT_PX,
                    size
                )
            }

            // The rating icon starts hidden and is shown again only when a rating maps to a known
            // icon.
            this.findViewById<ImageView>(R.id.imgRating)?.visibility = View.GONE

            // Without a rating, the button shows only if a rate callback exists and showRateButton
            // is exactly true, so a null flag counts as false.
            if (rating == null) {
                this.findViewById<AnimatedButton>(R.id.rateButton)?.visibility =
                    if (rateCallback != null && showRateButton == true) View.VISIBLE else View.GONE
            } else {
                this.findViewById<AnimatedButton>(R.id.rateButton)?.visibility = View.GONE

                context?.run {
                    rating?.run {
                        var icon: Drawable? = null

                        // Only the types heart and like produce an icon; any other type leaves
                        // icon null, and both imgRating and the rate button stay gone.
                        when (this.type) {
                            "heart" -> {
                                icon = getDrawable(R.drawable.icon_heart)                            }

                            "like" -> {
                                icon = getDrawable(R.drawable.icon_thumb_up)
                            }
                        }

                        icon?.run {
                            this.setTint(ContextCompat.getColor(context, R.color.quaternary))

                            // this@CompactTrainerView is required because inside these run blocks
                            // this refers to the drawable.
                            this@CompactTrainerView.findViewById<ImageView>(R.id.imgRating)?.run {
                                this.visibility = View.VISIBLE
                                this.setImageDrawable(icon)
                            }
                        }
                    }
                }

            }
        }
    }

    // Looks up child views by id, caching each result
    private fun findCachedView(@IdRes viewId: Int): View? {
        // The map is created on the first call and stored, so later calls share it.
        val views: HashMap<Int, View?>? = viewCache ?: HashMap<Int, View?>().also { viewCache = it }

        // A stored null counts as a miss, so an id whose view was absent is looked up again.
        return views?.get(viewId)
                ?: findViewById<View>(viewId).apply {
                    viewCache?.set(viewId, this)
                }
    }
}
