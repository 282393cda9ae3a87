package com.mimevik.app.controller.fragment.checkout.billingaddress.create

import android.content.Intent
import android.os.Bundle
import androidx.core.view.m2
import androidx.lifecycle.Observer
import com.mimevik.app.controller.activity.AuthActivity
import com.mimevik.app.controller.activity.ParentAppCompatActivity
import com.mimevik.app.controller.fragment.tabmore.account.deleteaccount.MoreTabDeleteAccountFragment
import com.mimevik.app.controller.fragment.tabmore.account.deleteaccount.MoreTabDeleteAccountViewModel
import com.mimevik.app.manager.LogManager
import com.mimevik.app.util.livedataktx.MediatorLiveValue
import com.mimevik.app.util.livedataktx.ObservableLiveData

/** Observer shared by several screens; [kind] selects which handler runs. */
class ViewModelChangeObserver : Observer<Any?> {

    /**
     * Selects the branch in onChanged. Any value outside 0–7 falls through to the
     * ProfileHeaderViewModel branch.
     */
    private val kind: Int
    /**
     * Cast to a different type in each branch. A mismatch with kind throws ClassCastException on
     * the first change.
     */
    private val ownerObject: Any?
    private val observableObject: Any?

    constructor(
        kind: Int,
        ownerObject: Any?,
        observableObject: Any?
    ) {
        this.kind = kind
        this.ownerObject = ownerObject
        this.observableObject = observableObject
    }

    /**
     * Stores the same three fields as the other constructor, with the arguments in a different
     * order.
     */
    constructor(
        observable: MediatorLiveValue<*>,
        ownerObject: Any?,
        kind: Int
    ) {
        this.kind = kind
        this.observableObject = observable
        this.ownerObject = ownerObject
    }

    /**
     * The emitted value is cast per branch and is ignored by kinds 4 and 7.
     */
    override fun onChanged(value: Any?) {
        when (kind) {
            0 -> {
                CreateUpdateBillingAddressViewModel.onBillingAddressFlagChanged(
                    ownerObject as CreateUpdateBillingAddressViewModel,
                    observableObject as MediatorLiveValue<Boolean>,
                    value as Boolean?
                )
            }
            1 -> {
                val homeLoader = ownerObject as ObservableLiveData<*>
                val profileLoader = observableObject as ObservableLiveData<*>
                (homeLoader.value as Int?)?.toInt()
                (profileLoader.value as Int?)?.toInt()
            }
            // Kinds 2 and 3 (the home tab's membership and the search results) are not reached:
            // those view models observe their sources themselves.
            // The change itself is the signal; the value is not read. Nothing happens unless the
            // fragment's activity is a ParentAppCompatActivity.
            4 -> {
                val fragment = ownerObject as MoreTabDeleteAccountFragment
                val model = observableObject as MoreTabDeleteAccountViewModel
                val activity = fragment.activity as? ParentAppCompatActivity
                if (activity != null) {
                    LogManager.info(model.name(), "deleted account", true)
                    val bundle = Bundle()
                    bundle.putString("event", "app_event_delete_account")
                    // Records a logout event whose "event" extra marks the account deletion.
                    m2.h0(activity, "app_event_user_logged_out", bundle)
                    val intent = Intent(activity, AuthActivity::class.java)
                    intent.flags = 268468224
                    // AuthActivity receives a launch action to show the account-deleted state.
                    intent.putExtra(
                        "launch_action",
                        MoreTabDeleteAccountFragment.ShowAccountDeletedLaunchAction()
                    )
                    activity.logout(intent)
                }
            }
            // Kinds 5 to 7 and the rest (personal details, penalty, survey status and the profile
            // header's membership) are not reached: those view models observe their sources
            // themselves.
        }
    }
}
