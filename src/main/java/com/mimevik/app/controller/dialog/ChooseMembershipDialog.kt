package com.mimevik.app.controller.dialog

import androidx.fragment.app.FragmentActivity
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.mimevik.app.controller.adapter.MembershipSelectionAdapter
import com.mimevik.app.controller.fragment.BackableNamedFragment
import com.mimevik.app.controller.fragment.auth.loginemail.MembershipChoiceListener
import com.mimevik.app.controller.viewmodelutil.MembershipViewModel
import com.mimevik.app.fitnessfirst.R
import com.mimevik.app.model.MembershipModel
import com.mimevik.app.ui.AnimatedButton
import com.mimevik.app.ui.SpacingItemDecoration
import com.mimevik.app.util.AppUtils
import com.mimevik.app.util.Analytics
import com.mimevik.app.util.livedataktx.MutableLiveValue
import storage.StorageHolder

class ChooseMembershipDialog(
    activity: FragmentActivity,
    fragment: BackableNamedFragment,
    listener: MembershipChoiceListener,
    callback: () -> Unit
) : BaseBottomSheetDialog(activity, callback) {

    /**
     * The MembershipChoiceListener is stored as a MembershipListener, so it has to be a subtype of
     * it.
     */
    val listener: MembershipListener = listener
    private lateinit var screen: Analytics.Screen
    private val manager by lazy { LinearLayoutManager(context) }
    private val adapter: MembershipSelectionAdapter by lazy { MembershipSelectionAdapter() }
    var viewModel: MembershipViewModel? = null

    init {
        screen = Analytics.Screen.DIALOG_CHANGE_MEMBERSHIP

        // decorate recycler
        findViewById<RecyclerView>(R.id.membershipSelection)?.also {

            AppUtils.disableOverscroll(it)
            // Spacing is 16 dp converted to pixels for the device's density.
            val size = AppUtils.dpToPx(context, 16)
            it.addItemDecoration(SpacingItemDecoration(size))

            it.layoutManager = manager
            it.adapter = adapter
        }

        findViewById<AnimatedButton>(R.id.dialogButtonUseThisMembership)!!.setOnClickListener {
            // viewModel stays null when the fragment has no activity or application; the button
            // then does nothing.
            // The chosen membership goes back to the caller, which logs in with it.
            viewModel?.selectedMembershipLive?.value?.let {
                // A choice is no cancel: the dismissal below must not take the host back a step.
                setOnDismissListener(null)
                listener.onMembershipSelected(it)
            }
            dismiss()
        }

        // initialize viewmodel

        fragment.activity?.application?.let { application ->
            val resources = fragment.resources
            // The memberships the login answer listed, stored just before this dialog opens.
            val memberships = MutableLiveValue<List<MembershipModel>>().apply {
                value = StorageHolder.userStorage.memberships(application)
            }
            val model = MembershipViewModel(application, resources, memberships)
            // Observers are tied to the fragment's view lifecycle, not to this dialog: they stop
            // when that view is destroyed and keep running after dismissal while it lives.
            // viewLifecycleOwner throws if the fragment has no view yet.
            model.membershipCardsLive.observe(fragment.viewLifecycleOwner) { memberships ->
                adapter.submitList(memberships)
            }

            // Selections made in the list are pushed into the view model.
            adapter.selectedMembership.observe(fragment.viewLifecycleOwner) {
                model.selectMembership(it)
            }
            // Observed so that the mediator follows the selection the button reads.
            model.selectedMembershipLive.observe(fragment.viewLifecycleOwner) { }
            // Runs after both observers are attached, so any update it causes is observed.
            model.refreshSelection()
            viewModel = model
        }
    }

    override fun getScreen() = screen

    override fun getBehaviorMode() = -42

    override fun setContentLayout() {
        setContentView(R.layout.dialog_choose_membership)
    }

    interface MembershipListener {
        fun onMembershipSelected(membershipModel: MembershipModel?)
    }

    companion object {
        const val DEFAULT_ID = 0
    }
}
