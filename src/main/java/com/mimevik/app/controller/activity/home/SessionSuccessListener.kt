package com.mimevik.app.controller.activity.home

import com.mimevik.app.api.WebServiceManager
import gc.g
import app.callback.ErrorResponseListener
import app.callback.TopicSubscriber

/**
 * Passes the received value to registerPushToken. The value may be null and is passed on
 * unchanged.
 */
class SessionSuccessListener(private val activity: HomeActivity) : g<Any?> {
    override fun onSuccess(value: Any?) {
        val _fcmToken = value as String?
        activity
            .requestQueue
            .a(
                WebServiceManager
                    .getApis()
                    .getNotificationApi()
                    .registerPushToken(activity, _fcmToken, TopicSubscriber(1), ErrorResponseListener(1))
                    .apply { setTag("HomeActivity") }
            )
    }
}
