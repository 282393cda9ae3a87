package com.mimevik.app.controller.fragment.tabhome.main

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent

/**
 * Ignores the context and intent; every broadcast triggers onClubsDownloaded.
 */
class RegisterPrimaryReceiver(val register: ReceiverRegister) : BroadcastReceiver() {
  override fun onReceive(context: Context?, intent: Intent?) {
    register.callback.onClubsDownloaded()
  }
}
