/*
 * Exposes country data as a LiveStorageRegistry.LiveStorageGroup. Each field pairs a storage key
 * with the CountryDataStorage reader for that key, and bookingSummaryFor returns the booking
 * summary field's live data for a context.
 */
package com.mimevik.app.util.storage.live

import android.content.Context
import com.mimevik.app.util.storage.constant.CountryDataStorage

class CountryDataLiveStorage: LiveStorageRegistry.LiveStorageGroup() {

    // fields

    val bookingsOfTheDayField = DefaultLiveField("bookings_of_the_day", CountryDataStorage::bookingsOfTheDayOrEmptyList)

    val topicGroupsField = DefaultLiveField("topic_groups", CountryDataStorage::topicGroupsOrEmptyList)

    /**
     * The booking summary reader is the only one here that returns a nullable value, and it uses
     * LiveField rather than DefaultLiveField.
     */
    val bookingSummaryField = LiveField( "booking_summary", CountryDataStorage::bookingSummary)

    val topicsField = DefaultLiveField( "topics", CountryDataStorage::topicsOrEmptyList)

    val clubsField = DefaultLiveField( "clubs", CountryDataStorage::clubsOrEmptyList)

    val countryChallenge = DefaultLiveField( "challenge_country", CountryDataStorage::countryChallenge)

    val clubChallenge = DefaultLiveField( "challenge_club", CountryDataStorage::clubChallenge)

    /**
     * The getter builds a new list on every read and includes all seven fields declared above.
     */
    override val fields: List<LiveField<*>>
        get() = listOf<LiveField<*>>(bookingsOfTheDayField, topicGroupsField, bookingSummaryField, topicsField, clubsField, countryChallenge, clubChallenge)

    // booking summary
    public fun bookingSummaryFor(context: Context) = bookingSummaryField.getLiveData(context)

}
