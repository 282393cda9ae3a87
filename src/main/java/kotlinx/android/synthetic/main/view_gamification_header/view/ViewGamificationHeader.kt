// View lookups of layout view_gamification_header, in the package the code imports.
package kotlinx.android.synthetic.main.view_gamification_header.view

import android.view.View
import android.widget.TextView
import com.mimevik.app.fitnessfirst.R

val View.seeAllButton: TextView get() = findViewById(R.id.seeAllButton)
