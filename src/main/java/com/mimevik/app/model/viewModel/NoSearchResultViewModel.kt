package com.mimevik.app.model.viewModel

import android.content.Context

import cg.c_2

import com.mimevik.app.model.interfaces.Timeable

data class NoSearchResultViewModel(@c_2("name") var name: String? = null) : Timeable {
    /**
     * Placeholder row: start time is always 0 and time zone always null.
     */
    override var headerPosition: Int = 0

    override fun startTime(): Long = 0
    override fun timeZone(context: Context): String? = null
}
