/*
 * Packs an IntentSenderRequest into an Intent under a fixed action and extra key, and wraps the
 * returned result code and data in an ActivityResult.
 */
package contracts

import android.content.Intent
import androidx.activity.ComponentActivity
import androidx.activity.result.ActivityResult
import androidx.activity.result.IntentSenderRequest

class IntentSenderContract : ActivityResultContract<IntentSenderRequest, Any?>() {

    override fun createIntent(context: ComponentActivity, input: IntentSenderRequest): Intent {
        // Extras are looked up by key, so a reader of this Intent must use this exact key string
        // to get the request back.
        return Intent("androidx.activity.result.contract.action.INTENT_SENDER_REQUEST")
            .putExtra("androidx.activity.result.contract.extra.INTENT_SENDER_REQUEST", input)
    }

    override fun parseResult(resultCode: Int, intent: Intent?): Any? {
        return ActivityResult(resultCode, intent)
    }
}
