/*
 * Same-named getters such as toolbarTitle and backButton exist in other synthetic packages; the
 * import a caller writes decides which layout's ids are looked up.
 */
package kotlinx.android.synthetic.main.fragment_more_tab_my_payment_methods

import android.widget.ImageButton
import android.widget.TextView
import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.RecyclerView
import com.mimevik.app.fitnessfirst.R
import com.mimevik.app.ui.AnimatedButton

/** Views of fragment_more_tab_my_payment_methods, looked up in the fragment's view (null without one). */
val Fragment.toolbarTitle: TextView? get() = view?.findViewById(R.id.toolbarTitle)
val Fragment.backButton: ImageButton? get() = view?.findViewById(R.id.backButton)
val Fragment.recyclerViewCreditCards: RecyclerView? get() = view?.findViewById(R.id.recyclerViewCreditCards)
/**
 * Typed as AnimatedButton, so callers reach its own members without a cast.
 */
val Fragment.btnAction: AnimatedButton? get() = view?.findViewById(R.id.btnAction)
