package com.mimevik.app.util

/** Firebase Cloud Messaging topics the app subscribes to. */
object Firebase {
    enum class Topic(val topic: String) {
        ALL("all")
    }
}
