/*
 * Base for fragments hosted inside a TabLayoutFragment. Finish, force-finish and start requests go
 * to the parent tab fragment instead of the activity, and these overrides are final so children
 * cannot bypass that routing. If the parent is not a TabLayoutFragment, they do nothing and return
 * false.
 */
package com.mimevik.app.controller.fragment

import com.mimevik.app.controller.fragment.other.tablayout.TabLayoutFragment
import com.mimevik.app.controller.fragment.other.tablayout.TabLayoutViewModel
import com.mimevik.app.manager.FragmentHistoryManager

abstract class TabChildFragment<PARENT_VIEWMODEL : TabLayoutViewModel, PARENT_FRAGMENT : TabLayoutFragment<PARENT_VIEWMODEL>> :
    BackableNamedFragment() {

    val parentTabFragment: PARENT_FRAGMENT?
        get() {
            // as? can only check the erased TabLayoutFragment type, not its type argument.
            return parentFragment as? PARENT_FRAGMENT
        }

    fun getParentViewModel(): PARENT_VIEWMODEL? = parentTabFragment?.getViewModel()

    final override fun finishFragment(
        backHandler: FragmentHistoryManager.BackHandler,
        fromBackPress: Boolean
    ): Boolean {
        return parentTabFragment?.finishFragment(backHandler, fromBackPress) ?: false
    }

    final override fun forceFinishFragment(): Boolean {
        return parentTabFragment?.forceFinishFragment() ?: false
    }

    /**
     * Default argument values come from the base declaration, since an override cannot redeclare
     * them.
     */
    final override fun startFragment(
        newFragment: BackableNamedFragment,
        anim: FragmentHistoryManager.Animate,
        tab: FragmentHistoryManager.FragmentTab?,
        addToHistory: Boolean
    ) {
        parentTabFragment?.startFragment(newFragment, anim, tab, addToHistory)
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }
}
