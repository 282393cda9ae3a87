package app.rum.context

import java.util.UUID

/**
 * Ids default to the all-zero UUID, never null; view and action fields start null.
 */
data class RumContext(
        val applicationId: String = RUM_NIL_UUID,
        val sessionId: String = RUM_NIL_UUID,
        val viewId: String? = null,
        val viewName: String? = null,
        val viewUrl: String? = null,
        val actionId: String? = null
) {
    companion object {
        // All-zero UUID used when no application or session is known yet
        @JvmField
        val RUM_NIL_UUID: String = UUID(0, 0).toString()
    }
}
