// View lookups of layout fragment_upgrade_form_call_pager, in the package the code imports.
package kotlinx.android.synthetic.main.fragment_upgrade_form_call_pager

import android.app.Activity
import android.widget.TextView
import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.RecyclerView
import com.mimevik.app.fitnessfirst.R

val Fragment.supportText get() = view?.findViewById<TextView>(R.id.supportText)
val Fragment.vodOptionsCall get() = view?.findViewById<RecyclerView>(R.id.vodOptionsCall)
val Activity.vodOptionsCall get() = findViewById<RecyclerView>(R.id.vodOptionsCall)
