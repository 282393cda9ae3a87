/*
 * Turns a failed task into a null result for the callback and ignores the exception.
 */
package verification

import com.google.android.gms.tasks.OnFailureListener

class TokenFailureListener(
    private val successListener: (String?) -> Unit
) : OnFailureListener {

    override fun onFailure(e: Exception) {
        successListener(null)
    }
}
