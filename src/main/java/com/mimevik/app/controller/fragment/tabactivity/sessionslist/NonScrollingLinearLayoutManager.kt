/*
 * Horizontal linear layout manager that reports it cannot scroll horizontally, so touch drags do
 * not move its RecyclerView sideways.
 */
package com.mimevik.app.controller.fragment.tabactivity.sessionslist

import androidx.fragment.app.FragmentActivity
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

class NonScrollingLinearLayoutManager(context: FragmentActivity?) :
    LinearLayoutManager(context, RecyclerView.HORIZONTAL, false) {

    override fun canScrollHorizontally(): Boolean {
        return false
    }
}
