package view.callbacks

import android.content.ClipData
import android.os.Build
import android.os.Bundle
import android.text.Editable
import android.util.Log
import android.view.View
import android.view.inputmethod.InputContentInfo
import androidx.core.view.m2
import androidx.core.view.v0_2
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import com.adyen.checkout.card.CardComponent
import com.adyen.checkout.card.CardView
import com.adyen.checkout.card.ui.AddressFormInput
import com.adyen.checkout.components.ui.view.AdyenTextInputEditText
import com.mimevik.app.controller.fragment.tabmore.account.personaldetails.MoreTabPersonalDetailsFragment
import com.mimevik.app.fitnessfirst.R
import com.google.firebase.crashlytics.internal.common.z_2
import io.castled.android.notifications.inbox.views.CastledCategoryTabFragment
import java.io.File
import java.util.concurrent.TimeUnit
import view.callbacks.g
import view.callbacks.l_2
import app.logging.t_2

// Shared callback implementation; type selects the behaviour applied to target.
class CallbackDispatcher : g, AdyenTextInputEditText.b_2, SwipeRefreshLayout.OnRefreshListener,
    hf.a_2.a_3<fe.a_2>, gc.c_2<z_2, Boolean> {

    /**
     * Type 3 and type 1 select branches in onRefresh and c; any other value takes the else branch.
     */
    val type: Int
    val target: Any?

    constructor(type: Int, target: Any?) {
        this.type = type
        this.target = target
    }

    override fun a(provider: hf.b_2<fe.a_2>) {
        val listenerHolder = target as ie.a_2
        val logger = m2.d
        logger.w("AnalyticsConnector now available.")
        val connector: fe.a_2 = provider.get()
        val eventLogger = t_2(5, connector)
        val receiver = ie.b_2()
        // Registers under origin "clx" first and tries "crash" only when that returns null.
        var handle: fe.b_2? = connector.a("clx", receiver)
        if (handle == null) {
            if (Log.isLoggable("FirebaseCrashlytics", 3)) {
                Log.d(
                    "FirebaseCrashlytics",
                    "Could not register AnalyticsConnectorListener with Crashlytics origin.",
                    null
                )
            }
            handle = connector.a("crash", receiver)
            if (handle != null) {
                Log.w(
                    "FirebaseCrashlytics",
                    "A new version of the Google Analytics for Firebase SDK is now available. For improved performance and compatibility with Crashlytics, please update to the latest version.",
                    null
                )
            }
        }
        if (handle != null) {
            logger.w("Registered Firebase Analytics listener.")
            val breadcrumbSource = ke.d_2()
            val eventsLogger = ke.c_2(eventLogger, TimeUnit.MILLISECONDS)
            // Under the holder's lock, entries already in listenerHolder.c are handed to the new
            // source before receiver and holder both switch to it.
            synchronized(listenerHolder) {
                for (breadcrumb in listenerHolder.c as ArrayList<le.a_2>) {
                    breadcrumbSource.b(breadcrumb)
                }
                receiver.b = breadcrumbSource
                receiver.a = eventsLogger
                listenerHolder.b = breadcrumbSource
                listenerHolder.a = eventsLogger
            }
        } else {
            // A null handle from both origins is logged, not thrown.
            logger.m0("Could not register Firebase Analytics listener; a listener is already registered.", null)
        }
    }

    override fun onRefresh() {
        when (type) {
            // Any type but 3 requires a CastledCategoryTabFragment target, otherwise the cast
            // throws.
            3 -> MoreTabPersonalDetailsFragment.refreshScreen(target as MoreTabPersonalDetailsFragment)
            else -> CastledCategoryTabFragment.z(target as CastledCategoryTabFragment)
        }
    }

    override fun c(p0: Editable) {
        when (type) {
            1 -> {
                // Type 1 requires a CardView target whose component is a CardComponent.
                val view = target as CardView
                val inputData = (view.component as CardComponent).H
                val text = p0.toString()
                inputData.f = text
                view.k()
                val binding = view.c
                binding.o.setError(null)
                val input = p0.toString()
                // Inputs longer than 6 characters get the tax number hint: "123456" keeps the
                // combined hint, "1234567" switches.
                val hintRes = if (input.length > 6) R.string.checkout_kcp_tax_number_hint
                else R.string.checkout_kcp_birth_date_or_tax_number_hint
                val hint = view.b.getString(hintRes)
                binding.o.setHint(hint)
            }
            else -> AddressFormInput.j(target as AddressFormInput, p0)
        }
    }

    override fun d(p0: l_2, p1: Int, p2: Bundle?): Boolean {
        val view = target as View
        val sdkInt = Build.VERSION.SDK_INT
        var extras = p2
        // Flag bit 1 on API 25 and up asks for permission first; if that throws, the content is
        // rejected with false.
        if (sdkInt >= 25 && (p1 and 1) != 0) {
            try {
                p0.a.c()
            } catch (e: Exception) {
                Log.w("InputConnectionCompat", "Can't insert content from IME; requestPermission() failed", e)
                return false
            }
            val info = p0.a.e() as InputContentInfo
            // Copied so the caller's Bundle is left unchanged when the info is added.
            extras = if (extras == null) Bundle() else Bundle(extras)
            extras.putParcelable("androidx.core.view.extra.INPUT_CONTENT_INFO", info)
        }
        val description = p0.a.a()
        val impl = p0.a
        val clip = ClipData(description, ClipData.Item(impl.b()))
        // API 31 and up uses a different builder; both start from the same clip and second
        // argument.
        val builder: androidx.core.view.g.b_2 = if (sdkInt >= 31) {
            androidx.core.view.g.a_2(clip, 2)
        } else {
            androidx.core.view.g.c_2(clip, 2)
        }
        builder.a(impl.d())
        builder.setExtras(extras)
        // A null result from v0_2.i is reported as true.
        return v0_2.i(view, builder.build()) == null
    }

    override fun then(task: gc.j_2<z_2>): Boolean {
        val success: Boolean
        // A failed task returns false and leaves the report file in place.
        if (task.p()) {
            val report = task.l()
            val logger = m2.d
            logger.w("Crashlytics report successfully enqueued to DataTransport: " + report.c())
            val file: File = report.b()
            // A failed delete is only logged; the result stays true.
            if (file.delete()) {
                logger.w("Deleted report file: " + file.path)
            } else {
                logger.m0("Crashlytics could not delete report file: " + file.path, null)
            }
            success = true
        } else {
            Log.w("FirebaseCrashlytics", "Crashlytics report could not be enqueued to DataTransport", task.k())
            success = false
        }
        return success
    }
}
