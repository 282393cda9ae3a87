package com.mimevik.app.util

import android.os.Build
import android.os.Bundle
import java.io.Serializable

/** The serializable extra under [key] when it is a [clazz], else null. */
fun <T : Serializable> Bundle.getExtra(key: String, clazz: Class<T>): T? =
    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) getSerializable(key, clazz)
    else @Suppress("DEPRECATION") getSerializable(key)?.takeIf { clazz.isInstance(it) }?.let { clazz.cast(it) }
