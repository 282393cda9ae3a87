/*
 * For a nonzero caseId, stores a provider in an he.s_2 holder once and passes it to the handler
 * the holder held.
 */
package androidx.room

class x_2(
    @JvmField val caseId: Int,
    @JvmField val first: Any,
    @JvmField val second: Any
) : Runnable {
    override fun run() {
        val i = caseId
        if (i != 0) {
            val holder = first as he.s_2<Any?>
            val provider = second as hf.b_2<Any?>
            // b equal to the marker he.s_2.d means no provider has been set yet; any other value
            // throws IllegalStateException.
            if (holder.b != he.s_2.d) {
                throw IllegalStateException("provide() can be called only once.")
            }
            val pendingHandler = synchronized(holder) {
                val handler = holder.a

                holder.a = null
                holder.b = provider
                handler
            }
            // The handler is taken and cleared under the lock but invoked after the lock is
            // released.
            pendingHandler.a(provider)
            return
        }
        androidx.appcompat.widget.u_2.l(first)
        val query = second as String
        throw NullPointerException()
    }
}
