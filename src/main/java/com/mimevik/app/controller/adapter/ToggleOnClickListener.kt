/*
 * Reports a click as switching on the row at index, calling the owner's onToggle with true.
 */
package com.mimevik.app.controller.adapter

import android.view.View

class ToggleOnClickListener(private val owner: HomepageMessagesAdapter, private val index: Int) : View.OnClickListener {

    override fun onClick(view: View) {
        owner.onToggle.invoke(index, true)
    }

}
