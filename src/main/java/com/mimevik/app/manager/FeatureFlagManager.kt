/*
 * Creates a Split feature-flag client and publishes it in splitClient, where other code reads
 * treatments. The client is keyed by the stored user's email, or by a shared placeholder when
 * there is none. An API key of "localhost" selects the SDK's local factory instead of the remote
 * one. On ready and on every update, the current time is stored under "split_updated_at". On
 * ready, the WEBVIEW flag is also resolved and onWebViewEnabled fires if it is on. Any failure
 * during setup leaves splitClient null.
 */
package com.mimevik.app.manager

import android.content.Context
import com.mimevik.app.util.EnvHolder
import com.mimevik.app.util.storage.constant.UserStorage
import io.split.android.client.SplitClient
import io.split.android.client.SplitClientConfig
import io.split.android.client.SplitFactory
import io.split.android.client.SplitFactoryBuilder
import io.split.android.client.api.Key
import io.split.android.client.events.SplitEvent
import io.split.android.client.events.SplitEventTask
import java.util.Date
import app.shared.SharedUtils

object FeatureFlagManager {
    /**
     * Stays null until initialize succeeds, and goes back to null if a later initialize fails.
     */
    var splitClient: SplitClient? = null
    /**
     * Is only called from the SDK_READY handler, so it has to be assigned before the SDK becomes
     * ready.
     */
    var onWebViewEnabled: (() -> Unit)? = null

    /**
     * key is the Split flag name, and fallback is used whenever the treatment is neither "on" nor
     * "off".
     */
    enum class FeatureFlag(val key: String, val fallback: Boolean) {
        UNIQUE_EMAIL_V2("feature_flag_unique_email_v2", false),
        DELETE_ACCOUNT("feature_flag_delete_account", true),
        CHECKOUT_TIMER("feature_flag_checkout_timer", false),
        QR_CHECK_OUT_RELOAD("feature_flag_qr_check_out_reload", false),
        IN_APP_RATING("feature_flag_in_app_rating", false),
        WEBVIEW("feature_flag_flexibleUI_webview", false),
        WEBVIEW_DEBUG_TOOLS("feature_flag_webview_debug_tools", false),
        MEDALLIA("feature_flag_medallia_survey", false)
    }

    fun initialize(applicationContext: Context) {
        var newClient: SplitClient? = null
        try {
            val apiKey = EnvHolder.env.splitApiKey
            val matchingKey = UserStorage.loadUser(applicationContext)
            // All users with no stored account or no email share the "skip_user" key, so they all
            // get the same treatments.
            val result = matchingKey?.email ?: "skip_user"
            val factory: SplitFactory = runCatching<SplitFactory> {
                // Holding the builder class lock makes concurrent initialize calls build their
                // factories one at a time.
                synchronized(SplitFactoryBuilder::class.java) {
                    if (apiKey == "localhost") {
                        SplitFactoryBuilder.local(result, applicationContext)
                    } else {
                        SplitFactoryBuilder.build(
                            apiKey, Key(result),
                            SplitClientConfig.builder().build(), applicationContext
                        )
                    }
                }
            }.getOrThrow()
            newClient = factory.client().apply {
                on(SplitEvent.SDK_READY, object : SplitEventTask() {
                    override fun onPostExecution(client: SplitClient) {
                        SharedUtils.saveValue(
                            applicationContext, Date().time,
                            "split_updated_at",
                        )
                    }

                    // This reads the shared field rather than the client parameter, so a null
                    // field resolves to the fallback of false.
                    override fun onPostExecutionView(client: SplitClient) {
                        val flag = FeatureFlag.WEBVIEW
                        val treatment = FeatureFlagManager.splitClient?.getTreatment(flag.key)
                        // For example, a treatment of "control" or null is neither "on" nor "off",
                        // so the result is the fallback, false for WEBVIEW.
                        val webViewAvailable = when (treatment) {
                            "on" -> true
                            "off" -> false
                            else -> flag.fallback
                        }
                        if (webViewAvailable) {
                            onWebViewEnabled?.invoke()
                        }
                    }
                })
                on(SplitEvent.SDK_UPDATE, object : SplitEventTask() {
                    override fun onPostExecution(client: SplitClient) {
                        SharedUtils.saveValue(
                            applicationContext, Date().time,
                            "split_updated_at",
                        )
                    }

                    override fun onPostExecutionView(client: SplitClient) {
                    }
                })
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
        // The assignment comes after the try, so the field is replaced even when setup threw.
        splitClient = newClient
    }
}
