// Stand-in for the Adyen 4.8.0 RedirectComponent (see dropin/service/DropInService.kt): only the
// return URL a redirect comes back to, built from the app's package as the SDK does.
package com.adyen.checkout.redirect

import android.content.Context

object RedirectComponent {
    @JvmStatic
    fun getReturnUrl(context: Context): String = "adyencheckout://" + context.packageName
}
