/*
 * A header item with an optional name that fulfils Timeable with fixed values.
 */
package com.mimevik.app.model.viewModel

import android.content.Context
import serialization.SerializedKey
import com.mimevik.app.model.interfaces.Timeable

data class BookableHeaderViewModel (
        @SerializedKey("name") var name: String? = null
) : Timeable {

    /**
     * Always reports no time zone and a start time of zero.
     */
    override fun timeZone(context: Context?): String? {
        return null
    }

    override fun startTime(): Long {
        return 0
    }

    /**
     * Starts at 0 until a caller assigns a position.
     */
    override var headerPosition: Int = 0

}
