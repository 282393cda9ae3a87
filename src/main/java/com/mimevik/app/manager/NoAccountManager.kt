/*
 * Sends a user who has no stored account to SkipNoAccountFragment instead of the requested screen.
 * A user counts as missing when the user storage returns null for the fragment's activity. Both
 * redirect methods build the skip fragment with a title and a backable flag and show it through
 * FragmentNavigator. They return whether a redirect was attempted, so callers can stop their own
 * navigation when it was.
 */
package com.mimevik.app.manager

import android.os.Bundle
import androidx.annotation.StringRes
import com.mimevik.app.controller.activity.ParentAppCompatActivity
import com.mimevik.app.controller.fragment.BackableNamedFragment
import com.mimevik.app.controller.fragment.other.SkipNoAccountFragment
import com.mimevik.app.util.AppUtils
import storage.StorageHolder

object NoAccountManager {

    fun redirectWithTitleRes(fragment: BackableNamedFragment, @StringRes title: Int, backable: Boolean): Boolean {
        return redirectWithTitle(fragment, fragment.getString(title), backable)
    }

    /**
     * Returns false when a user exists or when an IllegalStateException is thrown. Otherwise it
     * returns true, even if the activity is not a ParentAppCompatActivity and so nothing is shown.
     */
    fun redirectWithTitle(fragment: BackableNamedFragment, title: String, backable: Boolean): Boolean {
        return if (isAccountMissing(fragment)) {
            try {
                AppUtils.withFragmentManager(fragment) { fm ->
                    (fragment.activity as? ParentAppCompatActivity)?.let { activity ->
                        val skipFragment = SkipNoAccountFragment()
                        // The title and backable flag travel to the skip fragment as arguments
                        // under these two keys.
                        skipFragment.arguments = Bundle().apply {
                            putString("title", title)
                            putBoolean("backable", backable)
                        }
                        FragmentNavigator.showFragment(activity, fm, skipFragment, null)
                    }
                }
                true
            } catch (e: IllegalStateException) {
                false
            }
        } else {
            false
        }
    }

    /**
     * This first triggers the activity's back handling, so the back press acts on the current
     * screen and not on the skip fragment. It then shows the skip fragment with backable always
     * set to true.
     */
    fun redirectBackable(fragment: BackableNamedFragment, title: String): Boolean {
        return if (isAccountMissing(fragment)) {
            try {
                AppUtils.withFragmentManager(fragment) { fm ->
                    fragment.activity?.onBackPressedDispatcher?.onBackPressed()
                    (fragment.activity as? ParentAppCompatActivity)?.let { activity ->
                        val skipFragment = SkipNoAccountFragment()
                        skipFragment.arguments = Bundle().apply {
                            putString("title", title)
                            putBoolean("backable", true)
                        }
                        FragmentNavigator.showFragment(activity, fm, skipFragment, null)
                    }
                }
                true
            } catch (e: IllegalStateException) {
                false
            }
        } else {
            false
        }
    }

    fun isAccountMissing(fragment: BackableNamedFragment): Boolean {
        return StorageHolder.userStorage.loadUser(fragment.activity) == null
    }
}
