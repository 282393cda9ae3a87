package verification

import cc.d_2
import cc.e_2
import gc.g

class TokenSuccessListener(
    private val successListener: (String?) -> Unit
) : g<d_2> {

    override fun onSuccess(result: d_2) {
        // A null or empty token is passed on as null, never as empty.
        successListener((result.b as e_2).c().takeUnless { it.isNullOrEmpty() })
    }
}
