/*
 * Reads per-country data from StorageHolder under fixed string keys, passing a Gson TypeToken so
 * generic list types keep their element type at runtime. Each reader returns null or an empty list
 * when the context is null, when the load yields null or another type, or when it throws, so
 * callers never see an exception. clearCountryData writes null through SharedUtils under a set of
 * these keys, after which the matching readers fall back to their defaults. The nested
 * SearchableItem is a base class for stored models shown in search.
 */
package com.mimevik.app.util.storage.constant

import android.app.Activity
import android.content.Context
import serialization.SerializedKey
import com.mimevik.app.model.BookingSummaryModel
import com.mimevik.app.model.ChallengeModel
import com.mimevik.app.model.ClassModel
import com.mimevik.app.model.ClubModel
import com.mimevik.app.model.InstructorModel
import com.mimevik.app.model.TopicGroupModel
import com.mimevik.app.model.TopicModel
import com.mimevik.app.model.interfaces.HasStoredAt
import com.google.gson.reflect.TypeToken
import app.shared.SharedUtils
import storage.StorageHolder

object CountryDataStorage {
    /**
     * Needs an Activity rather than any Context. The booking_limits and recent_* keys are cleared
     * here but have no reader in this object.
     */
    fun clearCountryData(activity: Activity){
        SharedUtils.saveValue(activity, null, "clubs")
        SharedUtils.saveValue(activity, null, "topics")
        SharedUtils.saveValue(activity, null, "instructors")
        SharedUtils.saveValue(activity, null, "challenge_club")
        SharedUtils.saveValue(activity, null, "challenge_country")
        SharedUtils.saveValue(activity, null, "booking_summary")
        SharedUtils.saveValue(activity, null, "booking_limits")
        SharedUtils.saveValue(activity, null, "bookings_of_the_day")
        SharedUtils.saveValue(activity, null, "recent_sub_topics")
        SharedUtils.saveValue(activity, null, "recent_clubs")
        SharedUtils.saveValue(activity, null, "recent_instructors")
    }

    // clubs
    private fun clubs(context: Context?): List<ClubModel>? = if (null == context) null
    else {
        try {
            // The anonymous TypeToken subclass captures List<ClubModel>. Because element types are
            // erased, the as? cast can only check that the result is a List, and it turns a null
            // or non-list result into null.
            StorageHolder.loadValue(context, "clubs", (object :
                TypeToken<List<ClubModel>>() {}).type) as? List<ClubModel>
        } catch (ex: Exception) {
            ex.printStackTrace()
            null
        }
    }

    /**
     * The private reader keeps null distinct from an empty list; this public form maps no context,
     * nothing stored and a failed load all to an empty list.
     */
    fun clubsOrEmptyList(context: Context?): List<ClubModel> = clubs(context) ?: listOf()

    // instructors
    private fun instructors(context: Context?): List<InstructorModel>? = if (null == context) null
    else {
        try {
            StorageHolder.loadValue(
                context,
                "instructors",
                (object : TypeToken<List<InstructorModel>>() {}).type) as? List<InstructorModel>
        } catch (ex: Exception) {
            ex.printStackTrace()
            null
        }
    }

    fun instructorsOrEmptyList(context: Context?): List<InstructorModel> = instructors(context) ?: listOf()

    // topics
    private fun topics(context: Context?): List<TopicModel>? = if (null == context) null
    else {
        try {
            StorageHolder.loadValue(context, "topics", (object :
                TypeToken<List<TopicModel>>() {}).type) as? List<TopicModel>
        } catch (ex: Exception) {
            ex.printStackTrace()
            null
        }
    }

    fun topicsOrEmptyList(context: Context?): List<TopicModel> = topics(context) ?: listOf()

    // bookings of the day
    fun bookingsOfTheDayOrEmptyList(context: Context?): List<ClassModel> = (if (null == context) null
    else {
        // The whole if/try expression is in parentheses so the trailing ?: listOf() covers both
        // the null-context branch and a null or failed load.
        try {
            StorageHolder.loadValue(context, "bookings_of_the_day", (object :
                TypeToken<List<ClassModel>>() {}).type) as? List<ClassModel>
        } catch (ex: Exception) {
            ex.printStackTrace()
            null
        }
    }) ?: listOf()

    // topic groups
    fun topicGroupsOrEmptyList(context: Context?): List<TopicGroupModel> = (if (null == context) null
    else {
        try {
            StorageHolder.loadValue(context, "topic_groups", (object :
                TypeToken<List<TopicGroupModel>>() {}).type) as? List<TopicGroupModel>
        } catch (ex: Exception) {
            ex.printStackTrace()
            null
        }
    }) ?: listOf()

    // booking summary
    fun bookingSummary(context: Context?): BookingSummaryModel? = if (context == null) null
    else try {
        // A single summary object has no empty default, so this returns null for no context,
        // nothing stored or a failed load.
        StorageHolder.loadValue(context, "booking_summary", object : TypeToken<BookingSummaryModel>() {}.type) as? BookingSummaryModel
    } catch (ex: Exception) {
        ex.printStackTrace()
        null
    }

    // challenges
    fun countryChallenge(context: Context?): List<ChallengeModel> = (if (null == context) null
    else {
        // Country and club challenges use the same ChallengeModel list type but are kept under
        // separate keys.
        try {
            StorageHolder.loadValue(context, "challenge_country", (object :
                TypeToken<List<ChallengeModel>>() {}).type) as? List<ChallengeModel>
        } catch (ex: Exception) {
            ex.printStackTrace()
            null
        }
    }) ?: listOf()

    fun clubChallenge(context: Context?): List<ChallengeModel> = (if (null == context) null
    else {
        try {
            StorageHolder.loadValue(context, "challenge_club", (object :
                TypeToken<List<ChallengeModel>>() {}).type) as? List<ChallengeModel>
        } catch (ex: Exception) {
            ex.printStackTrace()
            null
        }
    }) ?: listOf()

    // base class
    abstract class SearchableItem : HasStoredAt() {

        // Each subclass supplies its own name for search; it may be null.
        abstract fun name(): String?

        @SerializedKey("display")
        public var displayInSearch = true
    }

}
