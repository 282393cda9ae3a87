package medallia

import com.medallia.digital.mobilesdk.MDExternalError
import com.medallia.digital.mobilesdk.MDResultCallback
import com.mimevik.app.manager.LogManager

/** Logs how the survey SDK's set-up went. */
class ViewUtils : MDResultCallback {
    override fun onSuccess() {
        LogManager.debug("Medallia", "initialised")
    }

    override fun onError(error: MDExternalError) {
        LogManager.error("Medallia", "init failed: ${error.message}")
    }
}
