/*
 * Empty-search-result row that satisfies Timeable with fixed values: start time 0, no time zone,
 * header position 0.
 */
package com.mimevik.app.model.viewModel

import android.content.Context

import serialization.SerializedKey

import com.mimevik.app.model.interfaces.Timeable

data class NoSearchResultViewModel(@SerializedKey("name") var name: String? = null) : Timeable {
    override var headerPosition: Int = 0

    override fun startTime(): Long = 0
    override fun timeZone(context: Context?): String? = null
}
