package com.mimevik.app.controller.fragment.tabhome.main

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent

/**
 * Every broadcast, whatever its intent, triggers onClassBooked on the register's callback.
 */
class RegisterTertiaryReceiver(val register: ReceiverRegister) : BroadcastReceiver() {
  override fun onReceive(context: Context, intent: Intent) {
    register.callback.onClassBooked()
  }
}
