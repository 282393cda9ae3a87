// View lookups of layout view_current_achievement, in the package the code imports.
package kotlinx.android.synthetic.main.view_current_achievement.view

import android.view.View
import android.widget.LinearLayout
import android.widget.TextView
import androidx.cardview.widget.CardView
import com.mimevik.app.fitnessfirst.R

/**
 * Each getter searches this view's tree on every read. findViewById also checks the view itself,
 * so root can match the receiver.
 */
val View.root: LinearLayout get() = findViewById(R.id.root)
val View.title: TextView get() = findViewById(R.id.title)
val View.description: TextView get() = findViewById(R.id.description)
val View.cardViewBackground: CardView get() = findViewById(R.id.cardViewBackground)
/**
 * Non-null type: reading this getter on a view without this id throws.
 */
val View.currentProgress: TextView get() = findViewById(R.id.currentProgress)
val View.progressFilled: View get() = findViewById(R.id.progressFilled)
val View.progressNotFilled: View get() = findViewById(R.id.progressNotFilled)
