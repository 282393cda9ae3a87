/*
 * Shows a mixed list of search results: clubs, sub topics, instructors, headers and Places
 * autocomplete predictions. submitItems filters and stores the list. getItemViewType maps each
 * item's runtime class to a companion constant, and onCreateViewHolder picks a SearchViewHolder
 * subclass for that constant. Each bind casts the data safely, then hides the row or fills it.
 * Clicks go back to the caller through the SearchActions instance handed to every bind.
 */
package com.mimevik.app.controller.adapter

import android.graphics.PorterDuff
import android.graphics.Typeface
import android.text.style.StyleSpan
import android.util.TypedValue
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.RecyclerView
import com.mimevik.app.fitnessfirst.R
import com.mimevik.app.model.ClubModel
import com.mimevik.app.model.InstructorModel
import com.mimevik.app.model.SubTopicModel
import com.mimevik.app.model.TopicModel
import com.mimevik.app.model.viewModel.SearchHeaderViewModel
import com.mimevik.app.ui.ClubView
import com.mimevik.app.ui.InstructorView
import com.mimevik.app.util.storage.constant.CountryDataStorage
import com.google.android.libraries.places.api.model.AutocompletePrediction
import com.google.android.libraries.places.api.model.Place

/**
 * An adapter for displaying search results. Several models are supported along with a header
 * and Google Places if the user searches for a location.
 */
class SearchResultsAdapter(
    var actions: SearchActions
) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    /**
     * Replaced as a whole by submitItems; it holds any object, and classes not matched in
     * getItemViewType are typed VENUE.
     */
    var items: ArrayList<Any> = arrayListOf()

    /**
     * View type ids; getItemViewType and onCreateViewHolder both match on them, so the values must
     * stay distinct.
     */
    companion object {
        val HEADER = 1
        val CLUB = 2
        val TOPIC = 3
        val SUB_TOPIC = 4
        val INSTRUCTOR = 5
        val VENUE = 6
        val GP = 7
    }

    /**
     * Builds a new list instead of mutating items. A SearchableItem is kept only when
     * displayInSearch is true, and every other object is kept. For example, [club, hidden
     * searchable, header] becomes [club, header].
     */
    fun submitItems(newItems: List<Any>) {
        val mutable = ArrayList<Any>()

        for (item in newItems) {
            val searchable = if (item is CountryDataStorage.SearchableItem) item.displayInSearch else true

            if (searchable) {
                mutable.add(item)
            }
        }

        items = mutable
        // No diff is computed, so every row is rebound.
        notifyDataSetChanged()
    }

    override fun getItemCount(): Int {
        return items.size
    }

    override fun getItemViewType(position: Int): Int {
        // The first matching is-check wins, and any other class yields VENUE.
        return when (items[position]) {
            is ClubModel -> CLUB
            is TopicModel -> TOPIC
            is SubTopicModel -> SUB_TOPIC
            is InstructorModel -> INSTRUCTOR
            is SearchHeaderViewModel -> HEADER
            is AutocompletePrediction -> GP
            else -> VENUE
        }
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        // This cast holds because every branch of onCreateViewHolder returns a SearchViewHolder
        // subclass.
        val sh = holder as SearchViewHolder
        // An out-of-range position is swallowed, and the holder keeps its previous binding.
        try {
            sh.bind(items[position], actions)
        } catch (e: IndexOutOfBoundsException) {

        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        // TOPIC and VENUE have no branch of their own, so they fall to PlaceholderViewHolder,
        // which inflates the header layout and binds nothing.
        return when (viewType) {
            CLUB -> ClubViewHolder(ClubView(parent.context).apply {
                // ClubView is built in code rather than inflated, so it needs explicit params to
                // fill the row width.
                layoutParams = LinearLayout.LayoutParams(
                    LinearLayout.LayoutParams.MATCH_PARENT,
                    LinearLayout.LayoutParams.WRAP_CONTENT
                )
                val style = TypedValue()
                // Resolves the theme's selectableItemBackground attribute to a resource id, so the
                // row shows the theme's standard touch feedback.
                context.theme.resolveAttribute(android.R.attr.selectableItemBackground, style, true)
                setBackgroundResource(style.resourceId)
            })
            SUB_TOPIC -> FavoritableViewHolder(
                LayoutInflater.from(parent.context).inflate(R.layout.view_search_favoritable, parent, false)
            )
            // Set up the same way as the club row: full width, with the theme's selectable
            // background.
            INSTRUCTOR -> InstructorViewHolder(InstructorView(parent.context).apply {
                layoutParams = LinearLayout.LayoutParams(
                    LinearLayout.LayoutParams.MATCH_PARENT,
                    LinearLayout.LayoutParams.WRAP_CONTENT
                )
                val style = TypedValue()
                context.theme.resolveAttribute(android.R.attr.selectableItemBackground, style, true)
                setBackgroundResource(style.resourceId)
            })
            HEADER -> SearchHeaderViewHolder(
                LayoutInflater.from(parent.context).inflate(R.layout.view_search_header, parent, false)
            )
            GP -> GooglePlaceViewHolder(
                LayoutInflater.from(parent.context).inflate(R.layout.view_search_google_place, parent, false)
            )
            else -> PlaceholderViewHolder(
                LayoutInflater.from(parent.context).inflate(R.layout.view_search_header, parent, false)
            )
        }
    }

    /**
     * Base of every holder this adapter creates; the adapter binds each one only through
     * bind(data, actions).
     */
    abstract class SearchViewHolder(
        view: View
    ) : RecyclerView.ViewHolder(view) {

        /**
         * Inject some data into a [SearchViewHolder].
         *
         * @param data the data to be used for this view holder. It should be one of the several
         *             supported models.
         * @param actions an instance of [SearchActions] that can be used by the view holder to
         *                trigger callbacks.
         */
        abstract fun bind(data: Any, actions: SearchActions)
    }

    class PlaceholderViewHolder(
        view: View
    ) : SearchViewHolder(view) {

        /**
         * Leaves the inflated header layout exactly as it was inflated.
         */
        override fun bind(data: Any, actions: SearchActions) {
            //do nothing
        }
    }

    class SearchHeaderViewHolder(
        view: View
    ) : SearchViewHolder(view) {

        override fun bind(data: Any, actions: SearchActions) {
            itemView.apply {
                // The row is hidden first and shown only when the data is a SearchHeaderViewModel,
                // so any other type leaves it invisible.
                visibility = View.GONE
                (data as? SearchHeaderViewModel)?.let {
                    visibility = View.VISIBLE
                    findViewById<TextView>(R.id.name).text = it.name
                }
            }
        }
    }

    class ClubViewHolder(
        view: ClubView
    ) : SearchViewHolder(view) {

        /**
         * Both safe casts must succeed; otherwise the holder keeps the club and callbacks from an
         * earlier bind.
         */
        override fun bind(data: Any, actions: SearchActions) {
            itemView.apply {
                (this as? ClubView)?.let { clubView ->
                    (data as? ClubModel)?.let {
                        clubView.callbacks = ClubCallbackAdapter(actions)
                        clubView.club = it
                    }
                }
            }
        }

        /**
         * Forwards ClubView selection and favorite toggles to the matching SearchActions methods.
         */
        class ClubCallbackAdapter(
            val actions: SearchActions
        ) : ClubView.Callbacks {
            override fun onSelected(club: ClubModel) {
                actions.onClubSelected(club)
            }

            override fun onFavoriteToggled(club: ClubModel) {
                actions.onClubFavoriteToggled(club)
            }

        }
    }

    class FavoritableViewHolder(
        view: View
    ) : SearchViewHolder(view) {

        companion object {
            /**
             * Used as the setTypeface style, where 0 equals Typeface.NORMAL; this resets any style
             * left on the name from an earlier bind.
             */
            const val DEFAULT_VALUE = 0
        }

        override fun bind(data: Any, actions: SearchActions) {
            itemView.apply {
                // Hidden unless the data is a SubTopicModel.
                visibility = View.GONE
                (data as? SubTopicModel)?.let {
                    visibility = View.VISIBLE
                    // The star is tinted quaternary for a favorite and grey5 otherwise; SRC_IN
                    // keeps the icon's shape and replaces its colour with the tint.
                    if (it.favorite()) {
                        findViewById<ImageView>(R.id.favoriteStar)?.setColorFilter(
                            ContextCompat.getColor(context, R.color.quaternary),
                            PorterDuff.Mode.SRC_IN
                        )
                    } else {
                        findViewById<ImageView>(R.id.favoriteStar)?.setColorFilter(
                            ContextCompat.getColor(context, R.color.grey5),
                            PorterDuff.Mode.SRC_IN
                        )
                    }
                    // The star and the whole row get separate listeners, built from the same
                    // actions and sub topic.
                    findViewById<ImageView>(R.id.favoriteStar)
                        ?.setOnClickListener(ActionClickListener(actions, it, 1))

                    setOnClickListener(MultiActionClickListener(1, actions, it))

                    // A null name falls back to the unknown string.
                    findViewById<TextView>(R.id.name)?.text = it.name() ?: context.getString(
                        R.string.unknown
                    )

                    findViewById<TextView>(R.id.name)?.setTypeface(null, DEFAULT_VALUE)
                }
            }
        }
    }

    class InstructorViewHolder(
        instructorView: InstructorView
    ) : SearchViewHolder(instructorView) {

        /**
         * As with clubs, both casts must succeed, or the earlier callback and instructor remain.
         */
        override fun bind(data: Any, actions: SearchActions) {
            itemView.apply {
                (this as? InstructorView)?.let { instructorView ->
                    (data as? InstructorModel)?.let {
                        instructorView.selectCallback = InstructorCallbackAdapter(actions)
                        instructorView.instructor = it
                    }
                }
            }
        }

        /**
         * Forwards InstructorView selection to onInstructorSelected.
         */
        class InstructorCallbackAdapter(
            val actions: SearchActions
        ) : InstructorView.SelectCallback {
            override fun onSelected(instructor: InstructorModel) {
                actions.onInstructorSelected(instructor)
            }
        }
    }


    class GooglePlaceViewHolder(
        view: View
    ) : SearchViewHolder(view) {

        override fun bind(data: Any, actions: SearchActions) {
            itemView.apply {
                // Hidden unless the data is an AutocompletePrediction.
                visibility = View.GONE
                (data as? AutocompletePrediction)?.let {
                    visibility = View.VISIBLE
                    setOnClickListener(PlaceClickListener(actions, it))
                    // With a StyleSpan, the Places API applies bold to the parts of the text that
                    // match the user's query.
                    findViewById<TextView>(R.id.googlePlacePredictionTop).text = it.getPrimaryText(StyleSpan(
                        Typeface.BOLD
                    ))
                    findViewById<TextView>(R.id.googlePlacePredictionBottom).text = it.getSecondaryText(StyleSpan(
                        Typeface.BOLD
                    ))
                }
            }
        }
    }

    /**
     * An interfaces that defines callbacks that can be used by [SearchViewHolder] instances.
     */
    interface SearchActions {

        /**
         * Triggered when a sub topic is selected.
         */
        fun onSubTopicSelected(subTopic: SubTopicModel)

        /**
         * Triggered when a club is selected.
         */
        fun onClubSelected(club: ClubModel)

        /**
         * Triggered when an instructor is selected.
         */
        fun onInstructorSelected(instructor: InstructorModel)

        /**
         * Triggered when a Google Place result is selected.
         */
        fun onPlaceSelected(place: AutocompletePrediction)

        /**
         * Triggered when a header is selected.
         */
        fun onHeaderSelected()

        /**
         * Triggered when a sub topic favorite is toggled.
         */
        fun onSubTopicFavoriteToggled(subTopic: SubTopicModel)

        /**
         * Triggered when a club favorite is toggled.
         */
        fun onClubFavoriteToggled(club: ClubModel)

        /**
         * Triggered when a place is selected.
         */
        fun onPlaceDetailsSelected(place: Place)

        /**
         * Triggered when the search module is dismissed.
         */
        fun onSearchDismissed() {

        }
    }
}
