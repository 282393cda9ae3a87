/*
 * For caseId 1, forwards a ParentAppCompatActivity, a MutableLiveValue<Int> and a no-argument
 * callback to loadMandatoryData; any other caseId does nothing.
 */
package androidx.room

import com.mimevik.app.controller.activity.ParentAppCompatActivity
import com.mimevik.app.util.livedataktx.MutableLiveValue

class u_2(
    @JvmField val caseId: Int,
    @JvmField val first: Any,
    @JvmField val second: Any,
    @JvmField val third: Any
) : Runnable {
    public override fun run() {
        when (caseId) {
            1 -> {
                // A wrong class in first or third throws ClassCastException; the Int type argument
                // of second is not checked at runtime.
                val parentAppCompatActivity = first as ParentAppCompatActivity
                val mutableLiveValue = second as MutableLiveValue<Int>
                val successCallback = third as () -> Unit
                parentAppCompatActivity.loadMandatoryData(mutableLiveValue, successCallback)
            }
        }
    }
}
