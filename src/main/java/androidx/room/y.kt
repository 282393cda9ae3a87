/*
 * Dispatches on caseId. For caseId 1, it calls a named JavaScript function with data in a
 * JSInterface's WebView. For ids other than 0 and 1, it wraps a metric into a builder and passes
 * it, with the process state, to an xf.e_2 instance.
 */
package androidx.room

import android.webkit.WebView
import com.mimevik.app.util.JSInterface
import com.google.firebase.perf.v1.ApplicationProcessState

class y(
    @JvmField val caseId: Int,
    @JvmField val first: Any,
    @JvmField val second: Any,
    @JvmField val third: Any
) : Runnable {
    override fun run() {
        when (caseId) {
            0 -> {
                androidx.appcompat.widget.u_2.l(first)
                val sql = second as String
                val inputArguments = third as List<*>
                throw NullPointerException()
            }

            1 -> {
                val jsInterface = first as JSInterface
                val functionName = second as String
                val data = third as String
                val webView: WebView? = jsInterface.webView
                // The script is the function name followed by (data, false); data is pasted in
                // unquoted, so it must already be valid JavaScript, and a null webView skips the
                // call.
                webView?.evaluateJavascript("$functionName($data, false)", null)
            }

            else -> {
                val manager = first as xf.e_2
                val metric = second as com.google.firebase.perf.v1.f_2
                val applicationProcessState = third as ApplicationProcessState
                // r() runs before g.y stores the metric in builder.b; d then receives the filled
                // builder together with the state.
                val builder = com.google.firebase.perf.v1.g.D()
                builder.r()
                com.google.firebase.perf.v1.g.y(builder.b, metric)
                manager.d(builder, applicationProcessState)
            }
        }
    }
}
