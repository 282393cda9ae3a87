/*
 * A SafetyVerifier that only marks itself started and answers each verify with a null token at
 * once.
 */
package verification

import android.app.Application
import com.mimevik.app.fitnessfirst.R

class HuaweiVerifier(
    application: Application
) : SafetyVerifier(application) {

    private val appId: String = application.getString(R.string.huawei_appId)

    override fun start() {
        started = true
    }

    override fun verify(callback: (String?) -> Unit) {
        callback(null)
    }
}
