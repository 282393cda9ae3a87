package androidx.room

import com.mimevik.app.controller.activity.ParentAppCompatActivity
import com.mimevik.app.util.livedataktx.MutableLiveValue
import retrofit2.`i_2$a_2$a`

class u_2(
    @JvmField val caseId: Int,
    @JvmField val first: Any,
    @JvmField val second: Any,
    @JvmField val third: Any
) : Runnable {
    public override fun run() {
        when (caseId) {
            1 -> {
                val parentAppCompatActivity = first as ParentAppCompatActivity
                val mutableLiveValue = second as MutableLiveValue
                val successCallback = third as oj.a_2
                parentAppCompatActivity.loadMandatoryData(mutableLiveValue, successCallback)
            }

            else -> {
                val wrappedCallback = first as `i_2$a_2$a`
                val callback = second as retrofit2.d_2<Any>
                val throwable = third as Throwable
                callback.onFailure(wrappedCallback.`this$0`, throwable)
            }
        }
    }
}
