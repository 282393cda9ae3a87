/*
 * Sets the mail icon from an unread count. Any nonzero count, such as 3 or even -1, shows the icon
 * with a plus, and 0 shows the plain icon. Nothing happens once the fragment's view is gone.
 */
package com.mimevik.app.controller.fragment.tabhome.main

import com.mimevik.app.fitnessfirst.R
import com.mimevik.app.ui.AnimatedImageButton

internal class MobileInboxIconUpdater(
    private val fragment: HomeTabMainFragment
) : (Int) -> Unit {
    override fun invoke(unreadMessagesCount: Int) {
        val imageId =
            if (unreadMessagesCount != 0) R.drawable.icon_mail_with_plus else R.drawable.icon_mail

        fragment
            .view
            ?.findViewById<AnimatedImageButton>(R.id.mailIcon)
            ?.let {
                it.setImageResource(imageId)
            }
    }
}
