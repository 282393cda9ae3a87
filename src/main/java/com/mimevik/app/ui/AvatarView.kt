/*
 * Inflates a card-wrapped image layout into itself and reads the image url and card corner radius
 * from XML attributes. Setting url loads the image with Glide, and null shows a person icon.
 * Because the setter looks up the inflated image view, inflation must happen before url is
 * assigned.
 */
package com.mimevik.app.ui

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.widget.FrameLayout
import android.widget.ImageView

import androidx.cardview.widget.CardView
import androidx.core.content.ContextCompat

import com.bumptech.glide.Glide
import com.bumptech.glide.request.RequestOptions
import com.mimevik.app.fitnessfirst.R

class AvatarView(context: Context, attrs: AttributeSet) : FrameLayout(context, attrs) {

    var url: String? = null
        set(value) {
            field = value
            // Lookup starts at this view, so each avatar finds its own image view.
            this.apply {
                findViewById<ImageView>(R.id.userImageView)?.let { imageView ->
                    if (value != null) {
                        // Shows the placeholder while loading and scales the image with
                        // centerInside.
                        Glide.with(context)
                            .load(value)
                            .apply(RequestOptions().centerInside())
                            .placeholder(ContextCompat.getDrawable(context, R.drawable.icon_person))
                            .into(imageView)
                    } else {
                        imageView.setImageResource(R.drawable.icon_person)
                    }
                }
            }
        }

    init {
        LayoutInflater.from(context).inflate(R.layout.layout_avatar_view, this, true)
        // Styled attributes must be recycled, which the finally block does even on failure.
        val attributes = context.obtainStyledAttributes(attrs, R.styleable.AvatarView)
        try {
            // Styleable index 1 holds the image url, index 0 the card corner radius
            url = attributes.getString(1)
            // A view under construction has no parent, so rootView is this view and the lookup
            // reaches the inflated card.
            val card = this.rootView?.findViewById<CardView>(R.id.imageHolderCardView)
            // Falls back to a radius of 0 when the attribute is unset.
            card?.radius = attributes.getDimension(0, 0f)
        } catch (e: Exception) {
            // Any failure is printed and ignored, leaving the url or radius unset.
            e.printStackTrace()
        } finally {
            attributes.recycle()
        }
    }

}
