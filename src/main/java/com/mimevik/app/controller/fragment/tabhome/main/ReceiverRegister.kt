/*
 * Ties three local broadcast receivers to a lifecycle and forwards each broadcast to a callback.
 * The constructor first adds itself as an observer of the lifecycle, then builds one receiver per
 * action. Each receiver ignores the intent's contents and calls exactly one callback method. Every
 * resume registers all three receivers with the LocalBroadcastManager and every pause removes
 * them.
 */
package com.mimevik.app.controller.fragment.tabhome.main

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleObserver
import androidx.lifecycle.OnLifecycleEvent
import androidx.localbroadcastmanager.content.LocalBroadcastManager

/**
 * [ReceiverRegister] is a simple helper for registering and unregistering broadcast receivers
 * in conjunction with the given [Lifecycle].
 * By registering at ON_RESUME and unregistering at ON_PAUSE, the receivers only
 * handle broadcasts while the lifecycle is resumed.
 */
class ReceiverRegister(
    lifecycle: Lifecycle,
    private val broadcastManager: LocalBroadcastManager,
    handler: HomeTabMainFragment.ReceiverEventHandler
) : LifecycleObserver {

    /**
     * The fragment's handler is stored as the generic ReceiverCallback, so that handler type must
     * implement this interface.
     */
    val callback: ReceiverCallback = handler
    private val clubsReceiver: BroadcastReceiver
    private val instructorsReceiver: BroadcastReceiver
    private val classBookedReceiver: BroadcastReceiver

    /**
     * One method per broadcast action. Each is called on every matching broadcast, so repeated
     * broadcasts mean repeated calls.
     */
    interface ReceiverCallback {
        fun onClubsDownloaded()

        fun onInstructorsDownloaded()

        fun onClassBooked()
    }

    init {
        lifecycle.addObserver(this)

        clubsReceiver = object : BroadcastReceiver() {
            override fun onReceive(ctx: Context?, intent: Intent?) {
                callback.onClubsDownloaded()
            }
        }

        instructorsReceiver = object : BroadcastReceiver() {
            override fun onReceive(ctx: Context?, intent: Intent?) {
                callback.onInstructorsDownloaded()
            }
        }

        classBookedReceiver = object : BroadcastReceiver() {
            override fun onReceive(ctx: Context?, intent: Intent?) {
                callback.onClassBooked()
            }
        }
    }

    @OnLifecycleEvent(Lifecycle.Event.ON_RESUME)
    fun registerReceiver() {
        try {
            // Each receiver gets its own action string, and that string must match the action
            // senders broadcast.
            broadcastManager.registerReceiver(
                clubsReceiver, IntentFilter("ParentActivity.clubsDownloaded")
            )
            broadcastManager.registerReceiver(
                instructorsReceiver, IntentFilter("ParentActivity.instructorsDownloaded")
            )
            broadcastManager.registerReceiver(
                classBookedReceiver, IntentFilter("classBooked")
            )
        }
        catch (ignored: Exception) {
            ignored.printStackTrace()
        }
    }

    /**
     * In the lifecycle, a pause always follows a resume, so this pairs with the registrations made
     * at the preceding resume.
     */
    @OnLifecycleEvent(Lifecycle.Event.ON_PAUSE)
    fun unregisterReceiver() {
        try {
            broadcastManager.unregisterReceiver(clubsReceiver)
            broadcastManager.unregisterReceiver(instructorsReceiver)
            broadcastManager.unregisterReceiver(classBookedReceiver)
        }
        catch (ignored: Exception) {
            ignored.printStackTrace()
        }
    }
}
