/*
 * Builds the club list screen from the clubs held in CountryDataStorage and keeps it current.
 * reloadClubs assembles a flat list of section headers and clubs and hands it to
 * SearchResultsAdapter. The adapter sends its actions to ClubListListener, which calls reloadClubs
 * again after a favourite toggle. The list is also rebuilt on every resume and, while the fragment
 * is resumed, whenever a local "ParentActivity.clubsDownloaded" broadcast arrives. The adapter is
 * only created in onViewCreated, so reloads before then do nothing.
 */
package com.mimevik.app.controller.fragment.tabhome

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageButton
import android.widget.LinearLayout
import android.widget.TextView
import androidx.lifecycle.ViewModelProvider
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.localbroadcastmanager.content.LocalBroadcastManager
import app.soltetia.BackNavigationFragment
import com.mimevik.app.controller.activity.home.HomeActivityViewModel
import com.mimevik.app.controller.adapter.SearchResultsAdapter
import com.mimevik.app.controller.dialog.SwitchingObserver
import com.mimevik.app.controller.fragment.BackableNamedFragment
import com.mimevik.app.fitnessfirst.R
import com.mimevik.app.model.countryFromCode
import com.mimevik.app.model.viewModel.SearchHeaderViewModel
import com.mimevik.app.ui.LoadingBar
import com.mimevik.app.util.Analytics
import com.mimevik.app.util.storage.constant.CountryDataStorage
import com.mimevik.app.util.storage.constant.UserStorage
import localization.ResourceText

/**
 * Shows favourite clubs and then all clubs, each group under its own header. A tap opens the
 * club's passes, and the favourite action toggles the favourite.
 */
class HomeTabChooseClubFragment : BackableNamedFragment() {

    override val analyticsName: Analytics.Screen = Analytics.Screen.DAILY_PASS_CHOOSE_CLUB
    private val searchType: HomeTabSearchFragment.Companion.SearchType =
            HomeTabSearchFragment.Companion.SearchType.DEFAULT

    /**
     * Registered in onResume and unregistered in onPause, so broadcasts only trigger reloads while
     * the fragment is in the foreground.
     */
    private val receiver = object : BroadcastReceiver() {
        override fun onReceive(context: Context, intent: Intent) {
            reloadClubs()
        }
    }

    /**
     * Null until onViewCreated; reloadClubs checks it before touching the view.
     */
    private var clubAdapter: SearchResultsAdapter? = null

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        val viewModel = ViewModelProvider(this.requireActivity()).get(HomeActivityViewModel::class.java)
        // The observer is bound to the view lifecycle, so it stops with the view and is added
        // again each time the view is recreated.
        viewModel.configChanged.observe(this.viewLifecycleOwner,
                SwitchingObserver(
                        9, this
                )
        )

        return inflater.inflate(R.layout.fragment_home_tab_choose_club, container, false)
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }

    override fun onPause() {
        // Failures while unregistering are printed and otherwise ignored, so super.onPause is
        // still reached.
        try {
            this.context?.let {
                LocalBroadcastManager.getInstance(it).unregisterReceiver(receiver)
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
        super.onPause()
    }

    override fun onResume() {
        // Reloading first shows data stored while paused; the receiver only catches downloads that
        // finish after it is registered.
        this.reloadClubs()

        try {
            this.context?.let {
                LocalBroadcastManager.getInstance(it).registerReceiver(
                        receiver,
                        IntentFilter("ParentActivity.clubsDownloaded")
                )
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
        super.onResume()
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        this.activity?.let { activity ->

            val country = activity.countryFromCode(UserStorage.loadCountryCode(activity))
            // The toolbar shows the name of the country that matches the stored code, or the daily
            // pass string when no country is found.
            this.requireView().findViewById<TextView?>(R.id.toolbarTitle)?.let {
                it.text = ResourceText.resolveText(
                        this.resources,
                        country?.name ?: activity.getString(R.string.daily_pass)
                )
            }

            this.requireView().findViewById<ImageButton>(R.id.backButton)
                    .setOnClickListener(
                            BackButtonClickListener(
                                    activity,
                                    0
                            )
                    )
        }

        // ClubListListener holds this fragment so that its actions can call reloadClubs and
        // startFragment.
        this.clubAdapter = SearchResultsAdapter(
                ClubListListener(this)
        )
        this.requireView().findViewById<RecyclerView>(R.id.clubListRecyclerView)?.let {
            it.layoutManager = LinearLayoutManager(this.activity)
        }

        this.requireView().findViewById<RecyclerView>(R.id.clubListRecyclerView)?.let {
            it.adapter = this.clubAdapter
        }

        // Opens BackNavigationFragment, the same fragment TabHomeResultCallback starts after a
        // successful purchase.
        this.requireView().findViewById<LinearLayout>(R.id.myPurchasedPassesLayout)
                .setOnClickListener {
                    this.startFragment(BackNavigationFragment())
                }
    }

    /**
     * Rebuilds the list as favourites header, favourite clubs, all-clubs header, all clubs, with
     * each group sorted by ClubNameComparator, and submits it. Favourites therefore appear in both
     * groups. With clubs B (favourite), C and A, the result is [favourite header, B, all header,
     * A, B, C]. A header is only added when its group is non-empty.
     */
    fun reloadClubs() {
        this.clubAdapter?.let {
            val searchItems: MutableList<Any> = ArrayList()

            val clubList: MutableList<Any> = ArrayList()

            // The favourites are read through the activity and the full list through the fragment
            // context; when the fragment is detached, both groups stay empty.
            this.activity?.let {
                clubList.addAll(
                        CountryDataStorage.clubsOrEmptyList(
                                it
                        ).filter { it.favorite() }.sortedWith(ClubNameComparator())
                )
            }

            if (clubList.isNotEmpty()) {
                clubList.add(0, SearchHeaderViewModel(getString(searchType.ids.favorite)))
            }

            searchItems.addAll(clubList)

            val allClubs: MutableList<Any> = ArrayList()

            this.context?.let {
                allClubs.addAll(
                        CountryDataStorage.clubsOrEmptyList(
                                it
                        ).sortedWith(ClubNameComparator())
                )
            }

            if (allClubs.isNotEmpty()) {
                allClubs.add(0, SearchHeaderViewModel(getString(searchType.ids.all)))
            }

            searchItems.addAll(allClubs)

            // An empty list keeps the loading bar visible until a later reload, such as one caused
            // by the clubsDownloaded broadcast, finds clubs.
            if (searchItems.isEmpty()) {
                this.requireView().findViewById<LoadingBar>(R.id.loading).show()
            } else {
                this.requireView().findViewById<LoadingBar>(R.id.loading).hide()
            }

            it.submitItems(searchItems)
        }
    }
}
