/*
 * Handles the reply to a Graph batch request and marks the task of every held request complete,
 * but only when d is null and the JSON in a has success set to true.
 */
package app.facebook

import com.facebook.GraphResponse
import com.facebook.q_2
import concurrency.PendingTasks
import org.json.JSONException

class GraphBatchCallback(

    val requests: ArrayList<PendingRequest>

) : q_2.b_2 {
    override fun b(response: GraphResponse) {
        try {
            // getBoolean throws JSONException if the key is missing or not boolean; the catch
            // swallows it and nothing is marked.
            if (response.d == null && response.a?.getBoolean("success") == true) {
                for (request: PendingRequest in requests) {
                    PendingTasks.markComplete(request.task)
                }
            }
        } catch (e: JSONException) {
            // A malformed response is ignored
        }
    }
}
