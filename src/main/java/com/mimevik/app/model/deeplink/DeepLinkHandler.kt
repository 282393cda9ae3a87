package com.mimevik.app.model.deeplink

import android.content.Intent
import com.google.gson.JsonObject
import com.mimevik.app.model.interfaces.OnStartActionHandler
import com.mimevik.app.model.notifications.FirebaseNotification
import com.mimevik.app.model.notifications.GoToClassDetailsAction
import com.mimevik.app.model.notifications.GoToPenaltyAction
import com.mimevik.app.model.notifications.RateInstructorAction

/**
 * A deep link the app was opened with. Its path names the event as a push notification would,
 * followed by the event's arguments: "class_details/<class id>/<country code>",
 * "rate_instructor/<class id>/<country code>" or "penalty".
 */
class DeepLinkHandler private constructor(val event: String, val arguments: List<String>) {

    /** The same action a notification of this event starts; null when the link lacks what it needs. */
    fun toAction(): OnStartActionHandler? {
        val data = mutableMapOf(EVENT to event)
        return when (event) {
            FirebaseNotification.EVENT_PENALTY -> GoToPenaltyAction(data)
            FirebaseNotification.EVENT_CLASS_DETAILS, FirebaseNotification.EVENT_RATE_INSTRUCTOR -> {
                val classId = arguments.getOrNull(0)?.takeIf { it.isNotBlank() } ?: return null
                data[CLASS_MODEL] = JsonObject().apply {
                    addProperty("class_id", classId)
                    addProperty("country_code", arguments.getOrNull(1))
                }.toString()
                if (event == FirebaseNotification.EVENT_CLASS_DETAILS) GoToClassDetailsAction(data) else RateInstructorAction(data)
            }
            else -> null
        }
    }

    companion object {
        private const val EVENT = "event"
        private const val CLASS_MODEL = "notification_class_model"
        private val EVENTS = setOf(
            FirebaseNotification.EVENT_CLASS_DETAILS,
            FirebaseNotification.EVENT_RATE_INSTRUCTOR,
            FirebaseNotification.EVENT_PENALTY,
        )

        /** The event that the link's first path segment names, or null for a path the app doesn't know. */
        @JvmStatic
        fun getEvent(segments: List<String>): String? = segments.firstOrNull()?.takeIf { it in EVENTS }

        /** Reads the link the splash screen put into "deep_link_path" (a path or its segments). */
        @JvmStatic
        fun from(intent: Intent): DeepLinkHandler? {
            val path = intent.getStringArrayExtra("deep_link_path")?.toList()
                ?: intent.getStringExtra("deep_link_path")?.split('/')
                ?: return null
            val segments = path.filter { it.isNotEmpty() }
            val event = getEvent(segments) ?: return null
            return DeepLinkHandler(event, segments.drop(1))
        }
    }
}
