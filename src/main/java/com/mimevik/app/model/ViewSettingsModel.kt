package com.mimevik.app.model

/** The colours one search refine field is drawn with: its text and its hint. */
data class ViewSettingsModel(
    val textColor: Int,
    val hintColor: Int,
)
