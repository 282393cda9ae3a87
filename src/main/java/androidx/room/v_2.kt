/*
 * Runs a job chosen by caseId. For caseId 1, it calls a named JavaScript function in a
 * HomeTabMainFragment's WebView. For ids other than 0 and 1, it wraps a metric into a builder and
 * passes it, with a process state, to an xf.e_2 instance.
 */
package androidx.room

import android.webkit.WebView
import com.mimevik.app.controller.fragment.tabhome.main.HomeTabMainFragment
import com.google.firebase.perf.v1.ApplicationProcessState

class v_2(
    @JvmField val caseId: Int,
    @JvmField val first: Any,
    @JvmField val second: Any,
    @JvmField val third: Any
) : Runnable {
    override fun run() {
        val i = caseId
        if (i == 0) {
            androidx.appcompat.widget.u_2.l(first)
            throw NullPointerException()
        }

        // Every caseId other than 0 and 1 lands here: builder.r() runs before g.z writes the
        // metric into builder.b, and then d receives the builder together with the state.
        if (i != 1) {
            val manager = first as xf.e_2
            val metric = second as com.google.firebase.perf.v1.i_2
            val applicationProcessState = third as ApplicationProcessState
            val builder = com.google.firebase.perf.v1.g.D()
            builder.r()
            com.google.firebase.perf.v1.g.z(builder.b, metric)
            manager.d(builder, applicationProcessState)
            return
        }
        val homeTabMainFragment: HomeTabMainFragment = first as HomeTabMainFragment
        val functionName = second as String
        val data = third as String
        val webView: WebView? = homeTabMainFragment.webView
        // Builds a call such as show({"a":1}, false); data is inserted unquoted, so it must
        // already be valid JavaScript, and a null webView skips the call silently.
        webView?.evaluateJavascript("$functionName($data, false)", null)
    }
}
