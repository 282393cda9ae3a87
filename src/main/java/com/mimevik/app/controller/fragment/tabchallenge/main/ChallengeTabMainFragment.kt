/*
 * Shows the challenges and achievements tab. onCreateView builds two view models and subscribes to
 * loading, error, challenge and achievement data. onViewCreated then wires three lists: a vertical
 * list of achievements in progress, a three-column grid of finished ones inside a sliding panel,
 * and a horizontal strip of challenges. onResume triggers a full load unless the user is being
 * redirected. showAchievements and hideAchievements open and close the panel with its overlay.
 * updateContentVisibility hides or shows the challenge strip depending on membership and whether
 * the strip has items.
 */
package com.mimevik.app.controller.fragment.tabchallenge.main

import extensions.ViewUtils

import android.app.Activity
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageButton
import android.widget.LinearLayout
import android.widget.TextView

import androidx.lifecycle.ViewModelProvider
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout

import com.mimevik.app.controller.activity.ParentAppCompatActivity
import com.mimevik.app.controller.adapter.AchievementAdapter
import com.mimevik.app.controller.adapter.AchievementAdapter2
import com.mimevik.app.controller.adapter.ChallengeAdapter
import com.mimevik.app.controller.dialog.SwitchingObserver
import com.mimevik.app.controller.fragment.BackableNamedFragment
import com.mimevik.app.controller.fragment.auth.loginforgotpassword.LoaderObserver
import com.mimevik.app.controller.fragment.checkout.CheckoutFragmentListener
import com.mimevik.app.controller.fragment.tabactivity.sessionslist.VolleyErrorObserver
import com.mimevik.app.controller.viewmodelutil.ProfileHeaderCallbacks
import com.mimevik.app.fitnessfirst.R
import com.mimevik.app.manager.NoAccountManager
import com.mimevik.app.model.AchievementProgressModel
import com.mimevik.app.model.HomepageMessageTypeEnum
import com.mimevik.app.model.UserModel
import com.mimevik.app.model.viewModel.MinimalProfileHeaderViewModel
import com.mimevik.app.ui.LoadingBar
import com.mimevik.app.ui.SpacingItemDecoration
import com.mimevik.app.util.Analytics
import com.mimevik.app.util.AppUtils
import com.mimevik.app.util.LokaliseAwareViewModelFactory
import com.mimevik.app.util.volley.VolleySingleton

import storage.StorageHolder

import androidx.transition.Fade
import androidx.transition.Slide
import androidx.transition.TransitionManager
import androidx.transition.TransitionSet

class ChallengeTabMainFragment : BackableNamedFragment(), ProfileHeaderCallbacks {

    /**
     * Stays null when the host activity is not a ParentAppCompatActivity, and then onResume loads
     * nothing.
     */
    internal var viewModel: ChallengeTabMainViewModel? = null

    /**
     * Backs the dataView list of achievements in progress. It is null until onViewCreated runs
     * with a context, and onAchievementListChanged skips it while null.
     */
    private var challengeAdapter: AchievementAdapter2? = null

    /**
     * Backs the allAchievements grid inside the panel and receives the finished achievements.
     */
    private var achievementAdapter: AchievementAdapter? = null

    /**
     * Backs the horizontal challenges strip; updateContentVisibility reads its item count to
     * decide whether the strip is empty.
     */
    var adapter: ChallengeAdapter? = null

    companion object {
        /**
         * Used only as the item count that means "no challenges" in updateContentVisibility.
         */
        const val DEFAULT_INDEX: Int = 0
    }

    override val analyticsName: Analytics.Screen
        get() = Analytics.Screen.CHALLENGES_MAIN

    /**
     * Looked up through the header helper on every access rather than cached.
     */
    override val loader: LoadingBar?
        get() = ProfileHeaderCallbacks.ProfileHeaderHelper.findLoadingBar(this)

    /**
     * Header message events are ignored on this screen.
     */
    override fun onMessageType(messageType: HomepageMessageTypeEnum?) {
        return
    }

    override fun onMessageText(text: String) {
        return
    }

    override val showBackButton: Boolean = false

    /**
     * Back closes the achievements panel only while its overlay is visible; otherwise NOT_HANDLED
     * leaves back handling to the caller.
     */
    override fun onBackPressed(): BackResult {
        val overlay: View? = view?.findViewById(R.id.overlay)

        if (overlay?.visibility == View.VISIBLE) {
            hideAchievements()
            return BackResult.HANDLED
        }

        return BackResult.NOT_HANDLED
    }

    override fun onCreateView(inflater: LayoutInflater, parent: ViewGroup?, savedInstanceState: Bundle?): View? {
        val activity: Activity? = this.activity

        val parentActivity: ParentAppCompatActivity? = if (activity is ParentAppCompatActivity) {
            activity
        } else {
            null
        }

        // Both view models come from the same factory (application, shared Volley queue,
        // resources) and are scoped to this fragment, so they survive configuration changes.
        parentActivity?.application?.let { application ->
            viewModel = ViewModelProvider(this, LokaliseAwareViewModelFactory(application, VolleySingleton.getInstance(application).requestQueue, this.getResources())).get(ChallengeTabMainViewModel::class.java).apply {
                // Observers are bound to viewLifecycleOwner, so they are dropped with the view and
                // added fresh when it is recreated. LiveData delivers nothing before the view
                // lifecycle is started, which comes after onViewCreated has created the adapters.
                showLoader.observe(viewLifecycleOwner, LoaderObserver(
                    10,
                    this@ChallengeTabMainFragment
                ))
                requestErrorEvent.observe(viewLifecycleOwner, VolleyErrorObserver(
                    parentActivity,
                    0
                ))
                challengeList.observe(viewLifecycleOwner, SwitchingObserver(
                    8,
                    this@ChallengeTabMainFragment
                ))
                // Each emission holds two lists, split in onAchievementListChanged.
                achievementList.observe(viewLifecycleOwner) { lists ->
                    onAchievementListChanged(lists)
                }
            }
            ProfileHeaderCallbacks.ProfileHeaderHelper.observeHeader(this, this,
                    ViewModelProvider(this, LokaliseAwareViewModelFactory(application, VolleySingleton.getInstance(application).requestQueue, this.getResources())).get(MinimalProfileHeaderViewModel::class.java))
        }

        // Not attached here; the fragment manager adds the returned view itself.
        return inflater.inflate(R.layout.fragment_challenge_tab_main, parent, false)
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }

    /**
     * Data is reloaded on every resume, not only the first.
     */
    override fun onResume() {
        super.onResume()

        // When the account manager reports a redirect, the load is skipped.
        val isRedirecting = NoAccountManager.redirectWithTitleRes(this,
                R.string.challenges, false)

        if (!isRedirecting) {
            viewModel?.loadAllData()
        }
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        val textChallengesTitle: TextView? = view.findViewById(R.id.toolbarTitle)

        if (textChallengesTitle != null) {
            textChallengesTitle.text = getString(R.string.challenges_and_achievements)
        }
        val backButton: ImageButton? = view.findViewById(R.id.backButton)
        if (backButton != null) {
            backButton.visibility = View.GONE
        }
        val toolBarTitle: TextView? = view.findViewById(R.id.toolbarTitle)

        if (toolBarTitle != null) {
            // Sets the left padding to 24dp and keeps the other three sides; without a context it
            // falls back to a raw 24 pixels.
            toolBarTitle.setPadding(context?.let { AppUtils.dpToPx(it, 24) } ?: 24, toolBarTitle.paddingTop,
                    toolBarTitle.paddingRight, toolBarTitle.paddingBottom)
        }

        // All list setup needs a context. Without one the adapters stay null, so later data
        // updates to them are skipped.
        context?.let { context ->
            val dataViewDisable: RecyclerView? = view.findViewById(R.id.dataView)
            if (dataViewDisable != null) {
                AppUtils.disableOverscroll(dataViewDisable)
            }

            // The same 5dp value is passed to the constructor and to verticalSpacing.
            val spacingItemDecoration = SpacingItemDecoration(AppUtils.dpToPx(context, 5))
            spacingItemDecoration.verticalSpacing = AppUtils.dpToPx(context, 5)
            val dataViewSpacing: RecyclerView? = view.findViewById(R.id.dataView)
            if (dataViewSpacing != null) {
                // An index of -1 appends the decoration after any existing ones.
                dataViewSpacing.addItemDecoration(spacingItemDecoration, -1)
            }

            val dataViewLayoutManager: RecyclerView? = view.findViewById(R.id.dataView)
            if (dataViewLayoutManager != null) {
                dataViewLayoutManager.layoutManager = LinearLayoutManager(context)
            }

            // Both achievement adapters start empty; the real lists arrive through
            // onAchievementListChanged.
            val achievements: List<Nothing> = emptyList()
            challengeAdapter =
                AchievementAdapter2(
                    AchievementAdapter2.buildItems(
                        context,
                        achievements
                    ), ChallengeTabMainItemListener(this)
                )

            val dataViewSetAdapter: RecyclerView? = view.findViewById(R.id.dataView)
            if (dataViewSetAdapter != null) {
                dataViewSetAdapter.adapter = challengeAdapter
            }

            val allAchievementsLayoutManager:
                    RecyclerView? = view.findViewById(R.id.allAchievements)
            if (allAchievementsLayoutManager != null) {
                allAchievementsLayoutManager.layoutManager = GridLayoutManager(context, 3)
            }

            // Taps on grid badges do nothing.
            achievementAdapter = AchievementAdapter(achievements) { _, _ -> }

            val allAchievementsSetAdapter:
                    RecyclerView? = view.findViewById(R.id.allAchievements)
            if (allAchievementsSetAdapter != null) {
                allAchievementsSetAdapter.adapter = achievementAdapter
            }

            // Tapping a challenge opens its details.
            adapter = ChallengeAdapter(OpenChallengeDetailsHandler(this))

            // A missing challengesRecyclerView skips this whole block, and the adapter is still
            // created.
            view.findViewById<RecyclerView>(R.id.challengesRecyclerView)?.apply {
                layoutManager = LinearLayoutManager(
                    context,
                    LinearLayoutManager.HORIZONTAL,
                    false
                )
                // Removing the item animator stops change animations when the strip's data is
                // updated.
                itemAnimator = null

                adapter = this@ChallengeTabMainFragment.adapter

                AppUtils.disableOverscroll(this)

                // Adds 12dp spacing between items and 12dp before the first and after the last.
                addItemDecoration(SpacingItemDecoration(AppUtils.dpToPx(context, 12)).apply {
                    endSpacing = AppUtils.dpToPx(context, 12)
                    startSpacing = AppUtils.dpToPx(context, 12)
                }, -1)
            }
        }

        val overlay: View? = view.findViewById(R.id.overlay)
        if (overlay != null) {
            // Tapping the overlay closes the panel.
            ViewUtils.setTouchBlocker(overlay) { hideAchievements() }
        }

        val pullToRefresh: SwipeRefreshLayout? = view.findViewById(R.id.pullToRefresh)

        if (pullToRefresh != null) {
            pullToRefresh.setOnRefreshListener(CheckoutFragmentListener(4, this))
        }

        // Visibility is computed once when the view is created; the method is public, so it can be
        // called again when data changes.
        updateContentVisibility(isMember())
    }

    /**
     * Index 0 holds the finished achievements and index 1 those in progress. The list shows the
     * ones in progress under a header whose "see all" opens the finished badges; the badges panel
     * shows the finished ones.
     */
    private fun onAchievementListChanged(lists: List<List<AchievementProgressModel>>) {
        // getOrNull and orEmpty turn missing entries into empty lists; for example, a one-element
        // emission gives no items in progress.
        val finished = lists.getOrNull(0).orEmpty()
        val inProgress = lists.getOrNull(1).orEmpty()
        context?.let { context ->
            challengeAdapter?.let {
                // With 3 finished and 2 in progress, the list is rebuilt from the 2 with the flag
                // true, and the grid below gets the 3. With no finished items the flag is false.
                it.items = AchievementAdapter2.buildItems(context, inProgress, fromGamificationSettings = finished.isNotEmpty())
                // The whole list is rebound because items is replaced outright.
                it.notifyDataSetChanged()
            }
        }
        // The grid is updated even when there is no context.
        achievementAdapter?.let {
            it.achievements = finished
            it.notifyDataSetChanged()
        }
    }

    /**
     * Reverses showAchievements. trackScreen gets no key here, unlike the see-all key passed when
     * the panel opens.
     */
    fun hideAchievements() {
        trackScreen()
        val achievementsLayout: LinearLayout? = view?.findViewById(R.id.achievementsLayout)
        achievementsLayout?.let { achievements ->
            val set = TransitionSet()
            val fade = Fade()
            view?.findViewById<View>(R.id.overlay)?.let { fade.addTarget(it) }
            set.addTransition(fade)
            val slide = Slide()
            slide.addTarget(achievements)
            set.addTransition(slide)
            // Must be called before the visibility change so the transition can record the
            // starting state and animate to the new one.
            TransitionManager.beginDelayedTransition(achievements, set)
            achievements.visibility = View.GONE
        }
        // Turning off clickable and focusable, as well as hiding the overlay, reverses what
        // showAchievements turns on.
        val overlay: View? = view?.findViewById(R.id.overlay)
        if (overlay != null) {
            overlay.visibility = View.GONE
        }
        val isClickable: View? = view?.findViewById(R.id.overlay)
        if (isClickable != null) {
            isClickable.isClickable = false
        }
        val overlayFocusable: View? = view?.findViewById(R.id.overlay)
        if (overlayFocusable != null) {
            overlayFocusable.isFocusable = false
        }
    }

    /**
     * Slides the panel in with the overlay fading. The overlay is made clickable and focusable, so
     * its touch blocker can catch taps and close the panel.
     */
    fun showAchievements() {
        this@ChallengeTabMainFragment.trackScreen(
            Analytics.Screen
                .ACHIEVEMENTS_SEE_ALL.key
        )
        val achievementsLayout: LinearLayout? = view?.findViewById(R.id.achievementsLayout)
        achievementsLayout?.let { achievements ->
            val set = TransitionSet()
            val fade =
                Fade()
            view?.findViewById<View>(R.id.overlay)?.let { fade.addTarget(it) }
            set.addTransition(fade)
            val slide =
                Slide()
            slide.addTarget(achievements)
            set.addTransition(slide)
            // The transition starts before visibility changes so the panel slides in rather than
            // appearing at once.
            TransitionManager.beginDelayedTransition(achievements, set)
            achievements.visibility = View.VISIBLE
        }
        val overlay: View? = view?.findViewById(R.id.overlay)
        if (overlay != null) {
            overlay.visibility = View.VISIBLE
        }
        val isClickable: View? = view?.findViewById(R.id.overlay)
        if (isClickable != null) {
            isClickable.isClickable = true
        }
        val overlayFocusable: View? = view?.findViewById(R.id.overlay)
        if (overlayFocusable != null) {
            overlayFocusable.isFocusable = true
        }
    }

    /**
     * For members, an empty strip hides the container and overlay and sets dataView's top padding
     * to 0; with items, both are shown and the padding is 80dp. For non-members, everything is
     * hidden with padding 0 whatever the adapter holds.
     */
    fun updateContentVisibility(isAllowed: Boolean) {
        context?.let { context ->
            if (isAllowed) {
                // A null adapter gives null, which is not equal to 0, so it is treated as
                // non-empty.
                val isEmpty = adapter?.itemCount == DEFAULT_INDEX
                val paddingOffset = if (isEmpty) 0 else AppUtils.dpToPx(context, 80)

                val overlay: View? =
                    view?.findViewById(R.id.cosmeticOverlay)
                overlay?.visibility = if (isEmpty) View.GONE else View.VISIBLE

                val challengeContainer: LinearLayout? =
                    view?.findViewById(R.id.challengeContainer)
                challengeContainer?.visibility = if (isEmpty) View.GONE else View.VISIBLE

                val dataView: RecyclerView? = view?.findViewById(R.id.dataView)

                // Only the top padding changes; the other sides keep their current values.
                dataView?.setPadding(
                    dataView.paddingLeft,
                    paddingOffset, dataView.paddingRight, dataView.paddingBottom
                )
            } else {

                val challengeContainer: LinearLayout? =
                    view?.findViewById(R.id.challengeContainer)
                challengeContainer?.visibility = View.GONE


                val cosmeticOverlay: View? =
                    view?.findViewById(R.id.cosmeticOverlay)
                cosmeticOverlay?.visibility = View.GONE

                val dataView: RecyclerView? = view?.findViewById(R.id.dataView)

                dataView?.setPadding(
                    dataView.paddingLeft,
                    0, dataView.paddingRight, dataView.paddingBottom
                )
            }
        }
    }

    /**
     * Reads the stored user each time it is called. If loadUser returns null, the comparison with
     * true yields false.
     */
    fun isMember(): Boolean {
            return StorageHolder.userStorage.loadUser(
                context
            )?.let { user: UserModel -> user.isMember } == true
        }
}
