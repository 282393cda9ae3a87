package search

import android.content.Context
import app.shared.SharedUtils
import com.google.gson.reflect.TypeToken
import com.mimevik.app.model.ClubModel
import com.mimevik.app.model.InstructorModel
import com.mimevik.app.model.SubTopicModel
import com.mimevik.app.util.storage.constant.CountryDataStorage
import storage.StorageHolder
import java.util.Date

/**
 * The last classes (sub-topics), clubs and instructors picked in the search, newest first, kept
 * in local storage. Picking an item again moves it to the front; each list keeps [MAX_ITEMS].
 */
object RecentSearches {
    private const val MAX_ITEMS = 5
    private const val KEY_TOPICS = "recent_searches_topics"
    private const val KEY_CLUBS = "recent_searches_clubs"
    private const val KEY_INSTRUCTORS = "recent_searches_instructors"

    fun save(context: Context, model: SubTopicModel) {
        model.storedAt = Date()
        store(context, KEY_TOPICS, listOf(model) + getRecentTopics(context).orEmpty().filter { it.id != model.id })
    }

    fun save(context: Context, model: ClubModel) {
        model.storedAt = Date()
        store(context, KEY_CLUBS, listOf(model) + getRecentClubs(context).orEmpty().filter { it.id != model.id })
    }

    fun save(context: Context, model: InstructorModel) {
        model.storedAt = Date()
        store(context, KEY_INSTRUCTORS, listOf(model) + getRecentInstructors(context).orEmpty().filter { it.id != model.id })
    }

    fun getRecentTopics(context: Context): List<SubTopicModel>? =
        load(context, KEY_TOPICS, object : TypeToken<List<SubTopicModel>>() {})

    /** Each club with its current favourite flag, from the stored clubs. */
    fun getRecentClubs(context: Context): List<ClubModel>? {
        val favorites = CountryDataStorage.clubsOrEmptyList(context).filter { it.favorite() }.map { it.id }
        return load(context, KEY_CLUBS, object : TypeToken<List<ClubModel>>() {})?.onEach { it.setFavorite(it.id in favorites) }
    }

    fun getRecentInstructors(context: Context): List<InstructorModel>? =
        load(context, KEY_INSTRUCTORS, object : TypeToken<List<InstructorModel>>() {})

    private fun store(context: Context, key: String, items: List<Any>) {
        SharedUtils.saveValue(context, ArrayList(items.take(MAX_ITEMS)), key)
    }

    @Suppress("UNCHECKED_CAST")
    private fun <T> load(context: Context, key: String, type: TypeToken<List<T>>): List<T>? = try {
        StorageHolder.loadValue(context, key, type.type) as? List<T>
    } catch (e: Exception) {
        e.printStackTrace()
        null
    }
}
