// Stand-in for the Castled SDK's app inbox screen (see CastledNotifications.kt): with no Castled server
// there are no inbox messages, so it shows only its title.
package io.castled.android.notifications.inbox.views

import android.app.Activity
import android.os.Bundle
import android.widget.TextView

class CastledInboxActivity : Activity() {
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        title = "Inbox"
        setContentView(TextView(this).apply { text = title })
    }
}
