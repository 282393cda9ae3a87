package extensions

import com.android.volley.VolleyError

/** The request was refused for want of a valid sign-in (HTTP 401): the user has to log in again. */
fun VolleyError.openLogin(): Boolean = networkResponse?.statusCode == 401

/** The request was refused because the membership doesn't cover it (HTTP 403): it calls for an upgrade. */
fun VolleyError.openMembershipUpgrade(): Boolean = networkResponse?.statusCode == 403
