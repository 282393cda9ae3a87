/*
 * Volley listener whose behaviour depends on kind. Kind 0 only casts the response to Unit?. Any
 * other kind casts it to ApiResponse<*>? and subscribes to the FirebaseMessaging topic of
 * Topic.ALL, whatever the response holds.
 */
package app.callback

import com.android.volley.Response
import com.mimevik.app.model.responses.ApiResponse
import com.mimevik.app.util.Firebase.Topic
import com.google.firebase.messaging.FirebaseMessaging

class TopicSubscriber(val kind: Int) : Response.Listener<Any?> {
    override fun onResponse(`object`: Any?) {
        when (kind) {
            0 -> {
                val response = `object` as Unit?
            }
            else -> {
                val response = `object` as ApiResponse<*>?
                val subscribeTopic = Topic.ALL
                FirebaseMessaging.getInstance().subscribeToTopic(subscribeTopic.topic)
            }
        }
    }

}
