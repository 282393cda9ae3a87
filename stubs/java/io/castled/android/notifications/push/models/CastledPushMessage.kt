// Stand-in for the Castled SDK's push models (see CastledNotifications.kt).
package io.castled.android.notifications.push.models

enum class PushTokenType { FCM, HUAWEI }

data class CastledPushMessage(val notificationId: String, val title: String?, val body: String?, val data: Map<String, String>)

data class CastledActionContext(val actionType: String?, val actionUri: String?, val keyVals: Map<String, String>?)
