package verification

import gc.f_2

class TokenFailureListener(
    private val successListener: (String?) -> Unit
) : f_2 {

    /**
     * Any failure is reported as a null token through the same callback.
     */
    override fun b(e: Exception) {
        successListener(null)
    }
}
