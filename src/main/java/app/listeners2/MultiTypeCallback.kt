/*
 * One instance serves five callback interfaces: a cursor reader feeding a t_2, a pull-to-refresh
 * handler for ClassDetailsFragment, a text handler for three payment views, and two one-line
 * delegations. Whichever method the caller invokes, target must have the type that method casts
 * to, or the cast throws ClassCastException.
 */
package app.listeners2

import android.database.Cursor
import android.os.Bundle
import android.text.Editable
import android.view.View
import androidx.core.view.m2
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import com.adyen.checkout.components.ui.view.AdyenTextInputEditText
import com.adyen.checkout.giftcard.GiftCardComponent
import com.mimevik.app.controller.fragment.other.classdetails.ClassDetailsFragment
import com.mimevik.app.fitnessfirst.R
import com.mimevik.app.ui.AnimatedButton
import com.mimevik.app.util.ViewListTask
import com.google.android.datatransport.runtime.firebase.transport.LogEventDropped
import com.lokalise.sdk.Lokalise
import app.listeners2.a_2
import app.listeners2.o_2
import io.realm.i0_2
import ra.t_2

// Each callback casts the captured [target] to the type it belongs to; only text changes dispatch on [kind].
class MultiTypeCallback(val kind: Int, val target: Any) : AdyenTextInputEditText.b_2,
    SwipeRefreshLayout.OnRefreshListener, sa.a_2.a_3<Any?>, t_2.a_2<Cursor, Any?>, i0_2.a_2 {

    override fun apply(cursor: Cursor): Any? {
        val store = target as t_2
        // The loop runs from the cursor's current position until moveToNext returns false, so an
        // empty cursor makes no call. Each row passes column 0 as an int, column 1 as a string,
        // and always MAX_RETRIES_REACHED.
        while (cursor.moveToNext()) {
            val id = cursor.getInt(0)
            val name = cursor.getString(1)
            store.d(id, LogEventDropped.Reason.MAX_RETRIES_REACHED, name)
        }
        return null
    }

    override fun onRefresh() {
        val fragment = target as ClassDetailsFragment
        val task = ViewListTask(
            listOf<View?>(
                fragment.`_$_findCachedViewById`(R.id.tryAgainButton) as AnimatedButton?,
                fragment.`_$_findCachedViewById`(R.id.pullToRefresh) as SwipeRefreshLayout?
            )
        )
        // The task starts before it is stored, and either view may be null if it is not found.
        task.start()
        fragment.viewListTask = task
        val layout = fragment.`_$_findCachedViewById`(R.id.pullToRefresh) as SwipeRefreshLayout?
        if (layout != null) {
            // isRefreshing is set to false before reload runs, so the refresh indicator stops at
            // once.
            layout.isRefreshing = false
        }
        fragment.reload()
        fragment.logRefresh("pullToRefresh")
        fragment.update(null)
        val activity = fragment.activity
        // activity is null once the fragment is detached. The event is then skipped, although
        // reload and update have already run.
        if (activity != null) {
            val bundle = Bundle()
            bundle.putString("source", "pull_to_refresh")
            m2.h0(activity, "app_event_class_refresh", bundle)
        }
    }

    override fun c(editable: Editable) {
        when (kind) {
            0 -> {
                val componentView = target as o_2
                val inputData = (componentView.getComponent() as a_2).F
                // The text goes into F.c, and h() runs before the error on c.k is reset. That is
                // the widget that FocusChangeListener kind 0 sets from field c.
                inputData.c = editable.toString()
                componentView.h()
                componentView.c.k.setError(null)
            }
            1 -> {
                val componentView = target as k3.e_2
                // Kind 1 and up ignore editable. They read getRawValue from the input widget,
                // store it in a of the view's own input object and pass that object to D.
                val rawValue = componentView.e.getRawValue()
                val inputData = componentView.c
                inputData.a = rawValue
                (componentView.getComponent() as k3.a_2).D(inputData)
                componentView.d.setError(null)
            }
            else -> {
                val componentView = target as com.adyen.checkout.giftcard.g
                val binding = componentView.c
                val rawValue = binding.b.getRawValue()
                val inputData = componentView.d
                inputData.a = rawValue
                (componentView.getComponent() as GiftCardComponent).D(inputData)
                binding.d.setError(null)
            }
        }
    }

    override fun d(realm: i0_2) {
        Lokalise.b(target as String, realm)
    }

    override fun v(): Any? = (target as ra.c_2).c()
}
