package androidx.room

import java.util.Arrays

/**
 * Passes the given table names to every registered observer wrapper whose
 * observer is not an r$a.
 */
class s_2(
    @JvmField val database: r,
    @JvmField val tables: Array<out String>
) :
    Runnable {

    override fun run() {
        val tracker = database.b
        val tableNames = Arrays.copyOf(tables, tables.size)

        synchronized(tracker.k) {
            for ((key, value) in tracker.k) {
                if (key !is `r$a`) {
                    value.b(tableNames)
                }
            }
        }
    }
}
