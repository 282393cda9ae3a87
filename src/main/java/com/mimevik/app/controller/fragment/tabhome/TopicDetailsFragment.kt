/*
 * Shows one topic's header and its sub-topics. The topic arrives as a serialized "topic" argument.
 * On each resume the fragment re-reads the topic from CountryDataStorage by id and rebuilds the
 * list: a name-sorted favorites section followed by every sub-topic, each section under a header
 * only when it is non-empty. The header sets the title, loads the topic picture with Glide or
 * collapses the app bar when there is none, and wires the back and see-all buttons.
 * SubTopicClickListener turns taps into favorite saves and navigation, calling back into
 * updateSubTopicList after a toggle.
 */
package com.mimevik.app.controller.fragment.tabhome

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageButton
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.activity.ComponentActivity
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.recyclerview.widget.DividerItemDecoration
import com.bumptech.glide.Glide
import com.bumptech.glide.request.RequestOptions
import com.mimevik.app.controller.adapter.SearchResultsAdapter
import com.mimevik.app.controller.fragment.BackableNamedFragment
import com.mimevik.app.controller.fragment.tabhome.searchresults.HomeTabSearchResultFragment
import com.mimevik.app.fitnessfirst.R
import com.mimevik.app.model.SubTopicModel
import com.mimevik.app.model.TopicModel
import com.mimevik.app.model.viewModel.SearchHeaderViewModel
import com.mimevik.app.util.Analytics
import com.mimevik.app.util.AppUtils
import com.mimevik.app.util.storage.constant.CountryDataStorage
import com.google.android.material.appbar.AppBarLayout

class TopicDetailsFragment : BackableNamedFragment() {
    override val analyticsName = Analytics.Screen.TOPIC_DETAILS
    /**
     * Replaced by the stored copy with the same id on each list refresh; it stays null when no
     * argument was given.
     */
    private var topic: TopicModel? = null
    /**
     * Created in onViewCreated only when a context exists; while it is null, list updates submit
     * nothing.
     */
    private var adapter: SearchResultsAdapter? = null
    /**
     * Fixed search type; only its favorite and all string ids are used, for the section headers.
     */
    private val searchType = HomeTabSearchFragment.Companion.SearchType.REFINE_BY_CLASS

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        return inflater.inflate(
            R.layout.fragment_home_tab_topic,
            container,
            false
        )
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }

    /**
     * Runs after onViewCreated, so the adapter already exists when the list is first built here.
     */
    override fun onResume() {
        super.onResume()
        updateSubTopicList()
        updateHeader()
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // The topic is read from the arguments under the key "topic".
        val model: TopicModel? = if (arguments != null) {
            val b = requireArguments()
            AppUtils.getSerializableCompat(b, "topic", TopicModel::class.java)
        } else {
            null
        }
        if (model != null) {
            topic = model
        } else {
            // With no topic the fragment asks the activity to go back, while the setup below still
            // runs with topic left null.
            val activity: ComponentActivity? = activity
            if (activity != null) {
                val dispatcher = activity.onBackPressedDispatcher
                dispatcher.onBackPressed()
            }
        }
        updateHeader()
        view.findViewById<RecyclerView>(R.id.subTopics)?.let { AppUtils.disableOverscroll(it) }
        val context = context
        if (context != null) {
            // Index -1 appends the divider to the end of the decoration chain.
            view.findViewById<RecyclerView>(R.id.subTopics)
                ?.addItemDecoration(
                    DividerItemDecoration(
                        context, DividerItemDecoration.VERTICAL
                    ), -1
                )
            view.findViewById<RecyclerView>(R.id.subTopics)?.layoutManager =
                LinearLayoutManager(activity, LinearLayoutManager.VERTICAL, false)
            // Taps in the list go to SubTopicClickListener, which calls back into this fragment.
            adapter = SearchResultsAdapter(SubTopicClickListener(this))
            view.findViewById<RecyclerView>(R.id.subTopics)?.adapter =
                adapter
        }
    }

    /** Refreshes the topic from the stored topics list and rebuilds the
     * favorite and full sub-topic listings. */
    fun updateSubTopicList() {
        // A context is needed to read stored topics; without one the list is left as it is.
        val context = context ?: return
        val topicsList = CountryDataStorage.topicsOrEmptyList(context)
        // When no stored topic matches the current id, neither topic nor the list changes.
        topicsList.firstOrNull { it.id == topic?.id }?.let { currentTopic ->
            topic = currentTopic
            adapter?.let { adapter ->
                val newSubTopicListings: MutableList<Any> = mutableListOf()
                val favorites = mutableListOf<Any>()
                var dataList: List<SubTopicModel>? = emptyList()
                // This is null when there is no topic or it has no sub-topics, and then nothing is
                // added.
                dataList = run {
                    this.topic?.subTopics?.filter { model ->
                        model.favorite()
                    }?.sortedWith(
                        SubTopicNameComparator()
                    )
                }
                if (dataList != null) {
                    favorites.addAll(dataList)
                }
                // Headers are inserted at index 0 only for non-empty sections, so an empty section
                // leaves no header behind.
                if (favorites.isNotEmpty()) {
                    favorites.add(0, SearchHeaderViewModel(getString(searchType.ids.favorite)))
                }
                newSubTopicListings.addAll(favorites)
                val allSubTopics = mutableListOf<Any>()
                var topics: List<SubTopicModel>? = emptyList()
                // The full section keeps the stored order, unsorted, and also repeats the
                // favorites.
                topics = run {
                    this.topic?.subTopics
                }
                if (topics != null) {
                    allSubTopics.addAll(topics)
                }
                if (allSubTopics.isNotEmpty()) {
                    allSubTopics.add(0, SearchHeaderViewModel(getString(searchType.ids.all)))
                }
                newSubTopicListings.addAll(allSubTopics)
                // Example: sub-topics Yoga (favorite), Boxing and Abs (favorite) give the favorite
                // header, the two favorites in name order, the all header, then Yoga, Boxing, Abs.
                adapter.submitItems(newSubTopicListings)
            }
        }
    }

    /** Build a header and other header items based on the selected topic. */
    fun updateHeader() {
        // Without a topic the title and image stay untouched, but the see-all text and buttons
        // below are still set.
        topic?.let {
            view?.findViewById<TextView>(R.id.toolbarTitle)
                ?.text = it.name() ?: getString(R.string.unknown)
            context?.let { localContext ->
                val image = it.picture ?: it.imageId(localContext, localContext.getString(R.string.brand))
                if (image != null) {
                    // The image is center-cropped, with black shown while it loads.
                    view?.findViewById<ImageView?>(R.id.toolbarImage)?.let { imageView ->
                        Glide
                            .with(localContext)
                            .load(image)
                            .apply(
                                RequestOptions()
                                    .centerCrop()
                                    .placeholder(R.color.black)
                            )
                            .into(imageView)
                    }
                } else {
                    // remove image and gradient overlay and make AppBarLayout high = WRAP_CONTENT
                    view?.findViewById<AppBarLayout?>(R.id.appBar)?.layoutParams?.let { params ->
                        params.height = ViewGroup.LayoutParams.WRAP_CONTENT
                    }
                    view?.findViewById<ImageView?>(R.id.toolbarImage)?.let { imageView ->
                        imageView.visibility = View.GONE
                    }
                    // hide gradient overlay
                    view?.findViewById<View?>(R.id.imageGradientOverlay)?.let { view ->
                        view.visibility = View.GONE
                    }
                }
            }
        }
        // Note that it's possible the topic has no name.
        view?.findViewById<TextView>(R.id.seeAllText)?.let {
            // Falls back to the unknown string, or to an empty name when there is no context.
            val name = topic?.name() ?: context?.getString(R.string.unknown) ?: ""
            it.text = getString(R.string.see_all_x_classes, name)
        }
        // Listeners are reassigned on each call, from onViewCreated and onResume, replacing the
        // earlier ones.
        view?.findViewById<ImageButton>(R.id.backButton)?.setOnClickListener {
            // Navigate back if we can
            activity?.onBackPressedDispatcher?.onBackPressed()
        }
        // The see-all button opens the search results for the whole topic.
        view?.findViewById<LinearLayout>(R.id.seeAllButton)?.setOnClickListener {
            // Passes the current topic, possibly null, under the "topic" argument key.
            startFragment(HomeTabSearchResultFragment().apply {
                arguments = Bundle().apply { putSerializable("topic", topic) }
            })
        }
    }
}
