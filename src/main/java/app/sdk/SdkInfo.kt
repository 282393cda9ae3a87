package app.sdk

/**
 * An object holding information about the SDK.
 */
open class SdkInfo(
    val sdkVersion: String,
    val clientUserAgent: String,
    val requestPlatform: String,
    val clientId: String,
    environment: String
)
