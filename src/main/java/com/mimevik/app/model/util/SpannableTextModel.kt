package com.mimevik.app.model.util

/**
 * A text of which one part is clickable: fullText is shown, clickableText is the part inside it that
 * reacts to a tap, and link is the address opened by the tap (null when the tap is handled in the app
 * or nothing opens).
 */
data class SpannableTextModel(
    val fullText: String,
    val clickableText: String,
    val link: String?,
)
