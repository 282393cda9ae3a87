package com.mimevik.app.model.interfaces

import android.content.Context

/** A row of a time-sorted list: its start time (ms since the epoch) and the time zone it is shown in. */
interface Timeable {
    /** Index of the list header this row sits under. */
    var headerPosition: Int

    fun startTime(): Long

    fun timeZone(context: Context?): String?
}
