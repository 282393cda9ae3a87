/*
 * Picks a small job by caseId: running a Runnable and then signalling an h0_2, passing an event to
 * a map entry's key, adding a time-derived result to a collector, or sending a queued item to an
 * xf.e_2 instance.
 */
package androidx.room

class z_2(
    @JvmField val caseId: Int,
    @JvmField val first: Any,
    @JvmField val second: Any
) : Runnable {
    override fun run() {
        when (caseId) {
            0 -> {
                androidx.appcompat.widget.u_2.l(first)
                val sql = second as String
                throw NullPointerException()
            }

            1 -> {
                val runnable = first as Runnable
                val executor = second as h0_2
                // finally makes executor.a() run even when the runnable throws, and the exception
                // still propagates.
                try {
                    runnable.run()
                } finally {
                    executor.a()
                }
            }

            2 -> {
                val entry = first as Map.Entry<*, *>
                val event = second as ef.a_2
                (entry.key as ef.b_2).a(event)
            }

            3 -> {
                val collector = first as wf.a_2
                val time = second as com.google.firebase.perf.util.e_2
                // A null result from b is dropped, so only non-null values reach list a.
                val result = collector.b(time)
                result?.let {
                    collector.a.add(it)
                }
            }

            else -> {
                // Ids other than 0 to 3 land here; w_2 queues items under id 4, and each item's a
                // and b are passed to d.
                val manager = first as xf.e_2
                val pendingEvent = second as xf.b_2
                manager.d(pendingEvent.a, pendingEvent.b)
            }
        }
    }
}
