/*
 * Builds the add-on details screen. onCreateView gets the view model, fills its addonModel from
 * the "addon" argument once, and observes it so that bindAddon fills the views. onViewCreated
 * sends the back button through the activity's back dispatcher.
 */
package addon

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageButton
import android.widget.ImageView
import android.widget.TextView
import androidx.lifecycle.ViewModelProvider
import com.bumptech.glide.Glide
import com.mimevik.app.controller.adapter.BulletPointAdapter
import com.mimevik.app.controller.fragment.BackableNamedFragment
import com.mimevik.app.controller.fragment.tabmore.addondetails.MoreTabAddonDetailsViewModel
import com.mimevik.app.fitnessfirst.R
import com.mimevik.app.model.TopicModel
import com.mimevik.app.ui.NonScrollListView
import com.mimevik.app.util.Analytics
import com.mimevik.app.util.LokaliseAwareViewModelFactory
import com.mimevik.app.util.volley.VolleySingleton

/**
 * Details of one membership add-on (a topic), opened from the membership screen with the topic in
 * the "addon" argument: its picture, name and the activities it gives access to. The back button
 * leaves through the activity's back handling.
 */
class BackPressFragment : BackableNamedFragment() {

    companion object {
        const val stableMarker: Int = 2
    }

    override val analyticsName: Analytics.Screen
        get() = Analytics.Screen.USER_MEMBERSHIP_ADDON

    private var viewModel: MoreTabAddonDetailsViewModel? = null

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        // With no activity, viewModel stays null and nothing is bound, but the layout is still
        // inflated.
        activity?.application?.let { application ->
            viewModel = ViewModelProvider(
                this, LokaliseAwareViewModelFactory(
                    application,
                    VolleySingleton.getInstance(application).requestQueue,
                    resources
                )
            )[MoreTabAddonDetailsViewModel::class.java].apply {
                // A value already in the view model outlives a configuration change, so it is kept
                // rather than read again from the arguments.
                if (addonModel.value == null) {
                    // A missing argument gives null, which bindAddon shows as empty text. A
                    // serializable of another type fails this cast.
                    addonModel.value = arguments?.getSerializable("addon") as TopicModel?
                }
                // The observer is tied to the view's lifecycle, so bindAddon runs only while the
                // view exists and stops when it is destroyed.
                addonModel.observe(viewLifecycleOwner) { addon -> bindAddon(addon) }
            }
        }
        return inflater.inflate(R.layout.fragment_more_tab_addon_details, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        view.findViewById<ImageButton>(R.id.backButton)
            ?.setOnClickListener { activity?.onBackPressedDispatcher?.onBackPressed() }
    }

    private fun bindAddon(addon: TopicModel?) {
        val view = view ?: return
        view.findViewById<TextView>(R.id.toolbarTitle)?.text = addon?.name
        view.findViewById<TextView>(R.id.addonName)?.text = addon?.name
        view.findViewById<ImageView>(R.id.addonPicture)?.let { picture ->
            Glide.with(picture).load(addon?.picture).into(picture)
        }
        // A new adapter is built on each change. A null add-on or sub-topic list gives an empty
        // list, and sub-topics without a name are dropped.
        view.findViewById<NonScrollListView>(R.id.addonSubTopics)?.adapter =
            BulletPointAdapter(view.context, null).apply {
                items = addon?.subTopics.orEmpty().mapNotNull { it.name }
            }
    }
}
