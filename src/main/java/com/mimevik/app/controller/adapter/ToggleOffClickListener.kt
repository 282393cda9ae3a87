/*
 * Reports a click as switching off the row at index, calling the owner's onToggle with false.
 */
package com.mimevik.app.controller.adapter

import android.view.View

class ToggleOffClickListener(private val owner: HomepageMessagesAdapter, private val index: Int) : View.OnClickListener {

    override fun onClick(view: View) {
        owner.onToggle.invoke(index, false)
    }

}
