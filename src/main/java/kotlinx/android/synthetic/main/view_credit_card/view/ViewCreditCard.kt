/*
 * The getters have non-null types, so reading one on a view without that id throws instead of
 * giving null.
 */
package kotlinx.android.synthetic.main.view_credit_card.view

import android.view.View
import android.widget.ImageButton
import android.widget.ImageView
import android.widget.TextView
import com.mimevik.app.fitnessfirst.R

/** Views of view_credit_card, looked up in the row's view. */
val View.deleteButton: ImageButton get() = findViewById(R.id.deleteButton)
/**
 * On a TextView receiver, the TextView's own text member wins over this extension.
 */
val View.text: TextView get() = findViewById(R.id.text)
val View.detail: TextView get() = findViewById(R.id.detail)
val View.logo: ImageView get() = findViewById(R.id.logo)
