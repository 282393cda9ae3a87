/*
 * Launches the caller's Intent unchanged and wraps the returned result code and data in an
 * ActivityResult, returned as Any?.
 */
package contracts

import android.content.Intent
import androidx.activity.ComponentActivity
import androidx.activity.result.ActivityResult

class IntentPassthroughContract : ActivityResultContract<Intent, Any?>() {

    override fun createIntent(context: ComponentActivity, input: Intent): Intent = input

    override fun parseResult(resultCode: Int, intent: Intent?): Any? {
        return ActivityResult(resultCode, intent)
    }
}
