// View lookups of layout fragment_challenge_tab_leader_board, in the package the code imports.
package kotlinx.android.synthetic.main.fragment_challenge_tab_leader_board

import android.widget.ImageButton
import android.widget.TextView
import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.RecyclerView
import com.mimevik.app.fitnessfirst.R
import com.mimevik.app.ui.LoadingBar

/**
 * Each getter searches the fragment's view anew on every read and gives null before the view
 * exists or after it is destroyed.
 */
val Fragment.toolbarTitle get() = view?.findViewById<TextView>(R.id.toolbarTitle)
val Fragment.backButton get() = view?.findViewById<ImageButton>(R.id.backButton)
val Fragment.titleTextView get() = view?.findViewById<TextView>(R.id.titleTextView)
val Fragment.daysLeftTextView get() = view?.findViewById<TextView>(R.id.daysLeftTextView)
val Fragment.periodTextView get() = view?.findViewById<TextView>(R.id.periodTextView)
/**
 * Callers get null whenever the fragment has no view, so setting an adapter through this getter
 * needs a null-safe call.
 */
val Fragment.leaderBoardRecyclerView get() = view?.findViewById<RecyclerView>(R.id.leaderBoardRecyclerView)
val Fragment.loading get() = view?.findViewById<LoadingBar>(R.id.loading)
