/*
 * Plain holder pairing a stored preference value with its optional key and default value.
 */
package com.mimevik.app.controller.dialog

class PreferenceProperty(
    val value: Any,
    val key: String?,
    val defaultValue: Any,
)
