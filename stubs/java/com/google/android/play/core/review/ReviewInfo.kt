// Stand-in for the Play In-App Review SDK (com.google.android.play:review), which is served only by
// Google's Maven repository and needs the Play Store: the information a review flow is launched with.
package com.google.android.play.core.review

class ReviewInfo internal constructor()
