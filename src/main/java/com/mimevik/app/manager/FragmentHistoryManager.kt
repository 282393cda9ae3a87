/*
 * Keeps a back stack of fragment tags for each tab and saves the fragments themselves into a
 * single Bundle with FragmentManager.putFragment. navigateTo can save the current fragment under
 * its name plus the tab and push that tag before committing the new fragment. handleBack first
 * lets the current fragment consume back. Otherwise it restores the top saved tag, undoes the
 * forward transaction and commits the restored fragment sliding backward. With no saved tag, it
 * defers to the BackHandler. commitFragment either replaces the container or, when the WEBVIEW
 * flag is on, detaches home fragments and removes all others.
 */
package com.mimevik.app.manager

import android.os.Bundle
import androidx.fragment.app.FragmentManager
import com.mimevik.app.controller.fragment.BackableNamedFragment
import com.mimevik.app.controller.fragment.tabhome.main.HomeTabMainFragment
import com.mimevik.app.fitnessfirst.R
import java.io.Serializable
import java.util.EmptyStackException
import java.util.Stack
import kotlin.reflect.KClass

open class FragmentHistoryManager {
    /**
     * Only SINGLE_SCREEN is seeded. Any other tab has no stack, so its pushes and peeks quietly do
     * nothing.
     */
    val backStacks =
        mutableMapOf<FragmentTab, Stack<String>>(Tab.SINGLE_SCREEN to Stack())
    /**
     * Holds fragment references under the same tags that are pushed onto backStacks.
     */
    val savedStates = Bundle()
    var currentTab: FragmentTab = Tab.SINGLE_SCREEN
    var currentFragment: BackableNamedFragment? = null

    /**
     * Pops every transaction down to and including the first one. An empty FragmentManager back
     * stack makes getBackStackEntryAt throw, and that is only printed.
     */
    fun clearHistory(fm: FragmentManager) {
        savedStates.clear()
        backStacks.forEach {
            it.value.clear()
        }
        try {
            fm.apply {
                val firstTab = getBackStackEntryAt(0)
                popBackStack(firstTab.id, FragmentManager.POP_BACK_STACK_INCLUSIVE)
                executePendingTransactions()
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
        currentFragment = null
    }

    fun handleBack(fm: FragmentManager, backHandler: BackHandler?,
                   forceBackHandling: Boolean): Boolean {
        val currentTab = currentTab
        val backStack = backStacks[currentTab]
        // A missing stack gives null, and an empty stack throws EmptyStackException, which is also
        // mapped to null.
        val flagment = try {
            backStack?.peek()
        } catch (e: EmptyStackException) {
            null
        }
        // Unless forced, the current fragment gets the first chance to consume back.
        if (!forceBackHandling && currentFragment?.onBackPressed() ==
            BackableNamedFragment.BackResult.HANDLED) return true

        // If the saved entry does not resolve to a BackableNamedFragment, this returns false
        // without asking backHandler.
        if (flagment != null) {
            try {
                fm.let {
                    val fragmentState = it.getFragment(savedStates, flagment)
                    val tmpFragment = fragmentState as? BackableNamedFragment
                    if (tmpFragment != null) {
                        currentFragment = tmpFragment
                        // Undoes the transaction that navigateTo added to the back stack and
                        // flushes it, before the restore commit, which adds no entry.
                        fm.popBackStack()
                        fm.executePendingTransactions()
                        commitFragment(fm, tmpFragment, flagment, Animate.BACKWARD, AnimType.SLIDE, false)
                        // The tag is popped only after the restore succeeds, so after an exception
                        // it is still there for the next press.
                        backStack?.pop()
                        return true
                    }
                }
            } catch (e: Exception) {
                e.printStackTrace()
            }
        } else if (backHandler != null) return backHandler.superBackPressed()
        return false
    }

    fun navigateTo(fm: FragmentManager, newFragment: BackableNamedFragment, anim: Animate,
                           newTab: FragmentTab?, fromBackStateZero: Boolean) {
        //save current fragment state into memory
        if (fromBackStateZero) currentFragment?.let {
            try {
                // The tag is the fragment's name() followed by the enum name, so for example
                // "Home" on SINGLE_SCREEN becomes "HomeSINGLE_SCREEN".
                val flagmentName = it.name() + currentTab
                fm.putFragment(savedStates, flagmentName, it)
                backStacks[currentTab]?.push(flagmentName)
            } catch (e: Exception) {
                e.printStackTrace()
            }
        }
        //do transaction
        val animType = if (newTab != null) AnimType.FADE else AnimType.SLIDE
        val currentTabName = currentTab
        commitFragment(
            fm,
            newFragment,
            newFragment.name() + (newTab ?: currentTabName),
            anim,
            animType,
            fromBackStateZero
        )
        //save new fragment
        currentFragment = newFragment
    }

    /**
     * Used only when the current tab has no saved tag to return to.
     */
    interface BackHandler {
        fun superBackPressed(): Boolean
    }

    interface FragmentTab : Serializable {
        fun getRootClass(): KClass<out BackableNamedFragment>
        fun getNavigationId(): Int
    }

    enum class AnimType {
        FADE,
        SLIDE
    }

    enum class Animate {
        NONE,
        FORWARD,
        BACKWARD
    }

    enum class Tab(val root: KClass<out BackableNamedFragment>,
                   val navId: Int) : FragmentTab {
        SINGLE_SCREEN(HomeTabMainFragment::class, R.id.navigation_home);

        override fun getRootClass(): KClass<out BackableNamedFragment> = root

        override fun getNavigationId(): Int = navId
    }

    companion object {
        /**
         * Without a Split client, the treatment is null and WEBVIEW falls back to false, which
         * takes the plain replace path.
         */
        fun commitFragment(fm: FragmentManager, fragment: BackableNamedFragment,
                      tag: String, anim: Animate, type: AnimType,
                      addToBackStack: Boolean) {
            val fragmentTransaction = fm.beginTransaction()
                .run {
                    // NONE sets no animations. BACKWARD swaps the slide pairs used by FORWARD, so
                    // screens move the opposite way.
                    if (anim != Animate.NONE)
                        if (type == AnimType.FADE)
                            setCustomAnimations(R.anim.fade_in, R.anim.fade_out, R.anim.fade_in, R.anim.fade_out)
                        else if (type == AnimType.SLIDE) {
                            if (anim == Animate.FORWARD)
                                setCustomAnimations(R.anim.slide_left_in, R.anim.slide_left_out, R.anim.slide_right_in, R.anim.slide_right_out)
                            else if (anim == Animate.BACKWARD)
                                setCustomAnimations(R.anim.slide_right_in, R.anim.slide_right_out, R.anim.slide_left_in, R.anim.slide_left_out)
                        }
                    this
                }
            val flag = FeatureFlagManager.FeatureFlag.WEBVIEW
            val treatment = FeatureFlagManager.splitClient?.getTreatment(flag.key)
            val webViewAvailable = when (treatment) {
                "on" -> true
                "off" -> false
                else -> flag.fallback
            }

            if (webViewAvailable) {
                // Home fragments are detached so the same instances can be attached again later.
                // Every other fragment is removed.
                fm.fragments.forEach {
                    if (it is HomeTabMainFragment) {
                        fragmentTransaction.detach(it)
                    } else {
                        fragmentTransaction.remove(it)
                    }
                }
                if (fragment is HomeTabMainFragment && fragment.isAdded) {
                    fragmentTransaction.attach(fragment)
                } else if(fragment.isAdded) {
                    // A non-home fragment that is already added returns before commit, so the
                    // queued detach, remove and back stack steps are all discarded.
                    return
                } else {
                    fragmentTransaction.add(R.id.fragmentContainer, fragment, tag)
                }
        } else {
            fragmentTransaction.replace(R.id.fragmentContainer, fragment, tag)
        }
            // The entry is unnamed. handleBack undoes it with a plain popBackStack.
            if (addToBackStack) fragmentTransaction.addToBackStack(null)
            fragmentTransaction.commit()
        }
    }
}
