/*
 * Base for fragments that take part in back navigation. In onViewCreated it shows or hides the
 * toolbar back button and adjusts the title padding to match. It also exposes an optional loading
 * bar. Finish, restart and start requests go through the hosting ParentAppCompatActivity via
 * AppUtils.withFragmentManager, and they give false or null when the host is some other activity.
 * Subclasses override onBackPressed to report whether they consumed the press.
 */
package com.mimevik.app.controller.fragment

import android.os.Bundle
import android.view.View
import android.widget.ImageButton
import android.widget.TextView
import androidx.appcompat.widget.Toolbar
import androidx.core.view.ViewCompat
import androidx.core.view.isVisible
import androidx.fragment.app.commit
import com.mimevik.app.controller.activity.ParentAppCompatActivity
import com.mimevik.app.fitnessfirst.R
import com.mimevik.app.manager.FragmentHistoryManager
import com.mimevik.app.ui.LoadingBar
import com.mimevik.app.util.AppUtils

abstract class BackableNamedFragment : AnalyticsFragment() {

    enum class BackResult {
        HANDLED, NOT_HANDLED
    }

    /**
     * Null before the view exists, or when the view with id loading is not a LoadingBar.
     */
    open val loader: LoadingBar?
        get() {
            val loader = view?.findViewById<View>(R.id.loading)
            return (loader as? LoadingBar)
        }

    open fun onBackPressed(): BackResult = BackResult.NOT_HANDLED

    /**
     * Read only in onViewCreated; override it to false to hide the back button and indent the
     * title.
     */
    open val showBackButton: Boolean = true

    // AnalyticsFragment.onResume reports the screen.
    override fun onResume() {
        super.onResume()
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        view.findViewById<ImageButton>(R.id.backButton)?.isVisible =
            showBackButton
        // Without a back button, the title gets 24dp of left padding (24 raw pixels if there is no
        // context), and the other sides keep their current values. Arguments are evaluated only
        // when the title exists, so the !! lookups cannot throw.
        requireView().findViewById<TextView?>(R.id.toolbarTitle)?.setPadding(
            if (showBackButton) {
                0
            } else {
                context?.let { AppUtils.dpToPx(it, 24) } ?: 24
            },
            requireView().findViewById<TextView?>(R.id.toolbarTitle)!!.paddingTop,
            requireView().findViewById<TextView?>(R.id.toolbarTitle)!!.paddingRight,
            requireView().findViewById<TextView?>(R.id.toolbarTitle)!!.paddingBottom,
        )
        val toolBarLayout = requireView().findViewById<Toolbar?>(R.id.toolbarLayout)
        if (toolBarLayout != null) {
            // The listener returns the insets untouched, so the toolbar's own default inset
            // handling does not run.
            ViewCompat.setOnApplyWindowInsetsListener(toolBarLayout) { _, insets ->
                insets
            }
        }
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }

    /**
     * Allow this fragment to forcefully finish itself
     */
    open fun forceFinishFragment(): Boolean {
        // Passes a null back handler and true to the history manager. The result is false when the
        // host is not a ParentAppCompatActivity or the call yields null.
        return AppUtils.withFragmentManager(this) { fm ->
            val activity = activity as? ParentAppCompatActivity
            activity?.fragmentHistoryManager?.handleBack(
                fm,
                null,
                true
            )
        } ?: false
    }


    /**
     * Allow this fragment to typically finish itself
     */
    open fun finishFragment(
        backHandler: FragmentHistoryManager.BackHandler,
        fromBackPress: Boolean
    ): Boolean {
        return AppUtils.withFragmentManager(this) { fm ->
            val activity = activity as? ParentAppCompatActivity
            activity?.handleBackNavigation(
                fm,
                backHandler,
                fromBackPress
            )
        } ?: false
    }

    /**
     * Clears the current fragment's view model store, then detaches and re-attaches it
     * so that its view is rebuilt.
     */
    open fun restartFragment(): Unit? {
        // Acts on the history manager's current fragment, which need not be this one.
        return AppUtils.withFragmentManager(this) { fm ->
            val activity = activity as? ParentAppCompatActivity
            activity?.fragmentHistoryManager?.let { manager ->
                manager.currentFragment
                    ?.let { currentFragment ->
                        currentFragment.viewModelStore.clear()
                        fm.commit(allowStateLoss = true) {
                            detach(currentFragment)
                        }
                        // Running the detach right away makes the view get destroyed before the
                        // attach creates it again. allowStateLoss lets this work even after the
                        // state has been saved.
                        fm.executePendingTransactions()
                        fm.commit(allowStateLoss = true) {
                            attach(currentFragment)
                        }
                        fm.executePendingTransactions()
                    }
                // A Unit result means a history manager was present; otherwise the result is null.
                Unit
            }
        }
    }

    /**
     * Starts [newFragment] through the parent activity
     */
    open fun startFragment(
        newFragment: BackableNamedFragment,
        anim: FragmentHistoryManager.Animate = FragmentHistoryManager.Animate.FORWARD,
        tab: FragmentHistoryManager.FragmentTab? = null,
        addToHistory: Boolean = true,
    ) {
        // The result is ignored, and nothing happens when the host is not a
        // ParentAppCompatActivity.
        AppUtils.withFragmentManager(this) { fm ->
            val activity = activity as? ParentAppCompatActivity
            activity?.switchFragment(
                fm,
                newFragment,
                anim,
                tab,
                addToHistory,
            )
        }
    }

}
