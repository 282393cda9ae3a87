/*
 * Acts as Shake report data and as an address text listener. attachedFiles passes the captured
 * list to x2.b, and text changes either update an o_2 component or go to AddressFormInput.d.
 */
package app.listeners2

import android.text.Editable
import com.adyen.checkout.card.ui.AddressFormInput
import com.adyen.checkout.components.ui.view.AdyenSwipeToRevealLayout
import com.adyen.checkout.components.ui.view.AdyenTextInputEditText
import com.syvinor.shake.internal.x2
import com.syvinor.shake.report.ShakeFile
import com.syvinor.shake.report.ShakeReportData
import app.listeners2.a_2
import app.listeners2.o_2
import java.util.ArrayList

class TextAndFilesListener(val kind: Int, val target: Any) : AdyenTextInputEditText.b_2,
    AdyenSwipeToRevealLayout.b_2, ShakeReportData {

    @Suppress("UNCHECKED_CAST")
    override fun attachedFiles(): List<ShakeFile> = x2.b(target as ArrayList<ShakeFile>)

    override fun c(editable: Editable) {
        when (kind) {
            0 -> {
                val componentView = target as o_2
                val inputData = (componentView.getComponent() as a_2).F
                // Writes F.b, whose B.b validation AddressFocusListener kind 0 shows on this same
                // c.h widget.
                inputData.b = editable.toString()
                componentView.h()
                componentView.c.h.setError(null)
            }
            else -> AddressFormInput.d(target as AddressFormInput, editable)
        }
    }
}
