// Stand-in for the Kotlin entry of Firebase Dynamic Links (see ../FirebaseDynamicLinks.kt).
package com.google.firebase.dynamiclinks.ktx

import com.google.firebase.dynamiclinks.FirebaseDynamicLinks
import com.google.firebase.Firebase

val Firebase.dynamicLinks: FirebaseDynamicLinks get() = FirebaseDynamicLinks.getInstance()
