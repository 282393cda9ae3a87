/*
 * Handles successful Volley responses in one of two ways: it either just continues a callback
 * chain or loads passes into the choose-pass screen. target is a SuccessCallback for kind 0 and a
 * HomeTabChoosePassFragment for kind 1, and other kinds are ignored.
 */
package com.mimevik.app.controller.activity.home

import android.view.View
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import callback.SuccessCallback
import com.android.volley.Response
import com.mimevik.app.controller.adapter.SolteTiaAdapter
import com.mimevik.app.controller.fragment.tabhome.HomeTabChoosePassFragment
import com.mimevik.app.fitnessfirst.R
import com.mimevik.app.model.SolteTiaModel
import com.mimevik.app.model.responses.ApiResponse
import com.mimevik.app.ui.LoadingBar

// kind selects which kind of target this listener serves
internal class PassesResponseListener(
    val kind: Int,
    val target: Any?
) : Response.Listener<Any?> {

    /**
     * Kind 0 ignores the body and only calls the callback. Kind 1 fills the choose-pass screen.
     */
    override fun onResponse(response1: Any?) {
        when (kind) {
            0 -> {
                val onNext = this.target as SuccessCallback
                val response = response1 as ApiResponse<*>?
                onNext.invoke()
            }
            1 -> {
                val choosePassFragment = target as HomeTabChoosePassFragment
                val response = response1 as ApiResponse<*>
                val loadingBar =
                    choosePassFragment.view?.findViewById<LoadingBar>(R.id.loading)
                loadingBar?.hide()
                // A null list changes nothing except the loading bar, so the fragment and adapter
                // keep their old passes.
                val data = response.data as List<SolteTiaModel>?
                if (data != null) {
                    // The fragment and the adapter are given the same list, and then the adapter
                    // is told to redraw every item.
                    choosePassFragment.passes = data
                    val adapter: SolteTiaAdapter? = choosePassFragment.passAdapter
                    if (adapter != null) {
                        adapter.items = data
                        adapter.notifyDataSetChanged()
                    }
                    // The empty message and the list are always shown opposite each other. With 0
                    // passes the message is VISIBLE and the list GONE, and with 3 passes the
                    // message is GONE and the list VISIBLE.
                    val noPassMessageView =
                        choosePassFragment.view?.findViewById<TextView>(R.id.noPassMessage)
                    // Each view lookup is skipped when the fragment has no view or lacks that id.
                    if (noPassMessageView != null) {
                        val passes = choosePassFragment.passes
                        noPassMessageView.visibility =
                            if (passes?.isEmpty() == true) View.VISIBLE else View.GONE
                    }
                    val passRecyclerView =
                        choosePassFragment.view?.findViewById<RecyclerView>(R.id.passRecyclerView)
                    if (passRecyclerView != null) {
                        val passes = choosePassFragment.passes
                        passRecyclerView.visibility =
                            if (passes?.isEmpty() == true) View.GONE else View.VISIBLE
                    }
                }
            }
        }
    }
}
