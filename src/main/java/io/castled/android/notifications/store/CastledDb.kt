/*
 * Abstract Room database exposing three DAO accessors; a subclass supplies them, and callers reach
 * campaign, inbox and retry-log storage through them.
 */
package io.castled.android.notifications.store

import androidx.room.RoomDatabase
import io.castled.android.notifications.store.dao.CampaignDao
import io.castled.android.notifications.store.dao.InboxDao
import io.castled.android.notifications.store.dao.NetworkRetryLogDao

abstract class CastledDb : RoomDatabase() {
    abstract fun campaignDao(): CampaignDao

    abstract fun inboxDao(): InboxDao

    abstract fun networkRetryLogDao(): NetworkRetryLogDao
}
