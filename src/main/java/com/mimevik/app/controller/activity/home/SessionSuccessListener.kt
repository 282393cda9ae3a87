/*
 * When a messaging token arrives, it is sent to the notification API by adding a registration
 * request to the home activity's Volley queue, and a null token is passed on unchanged.
 */
package com.mimevik.app.controller.activity.home

import com.mimevik.app.api.WebServiceManager
import com.google.android.gms.tasks.OnSuccessListener
import app.callback.ErrorResponseListener
import app.callback.TopicSubscriber

class SessionSuccessListener(private val activity: HomeActivity) : OnSuccessListener<String?> {
    override fun onSuccess(value: String?) {
        val _fcmToken = value
        // The request is tagged "HomeActivity", so Volley can cancel it together with other
        // requests that carry that tag.
        activity
            .requestQueue
            .add(
                WebServiceManager
                    .getApis()
                    .getNotificationApi()
                    .registerPushToken(activity, _fcmToken, TopicSubscriber(1), ErrorResponseListener(1))
                    .apply { setTag("HomeActivity") }
            )
    }
}
