/*
 * Ties each navigation tab to the back-stack history in FragmentHistoryManager. Each tab names its
 * root fragment class and a navigation id. Building the manager gives every tab its own empty
 * stack and selects HOME.
 */
package com.mimevik.app.manager

import com.mimevik.app.controller.fragment.BackableNamedFragment
import com.mimevik.app.controller.fragment.tabbooking.main.BookingTabMainFragment
import com.mimevik.app.controller.fragment.tabchallenge.main.ChallengeTabMainFragment
import com.mimevik.app.controller.fragment.tabhome.main.HomeTabMainFragment
import com.mimevik.app.controller.fragment.tabmore.main.MoreTabMainFragment
import com.mimevik.app.fitnessfirst.R
import seltetec.SelteTecFragment
import java.util.Stack
import kotlin.reflect.KClass

class FragmentHistoryManagerWithHomeTabs : FragmentHistoryManager() {

    /**
     * Each constant pairs the fragment class that starts that tab with the id of its navigation
     * item. The getters below return exactly these two values through the FragmentTab interface.
     */
    enum class Tab(val root: KClass<out BackableNamedFragment>, val navId: Int) :
        FragmentHistoryManager.FragmentTab {
        HOME(HomeTabMainFragment::class, R.id.navigation_home),
        BOOKING(BookingTabMainFragment::class, R.id.navigation_bookings),
        CHALLENGE(ChallengeTabMainFragment::class, R.id.navigation_challenges),
        ACTIVITY(SelteTecFragment::class, R.id.navigation_activity),
        MORE(MoreTabMainFragment::class, R.id.navigation_more)
        ;

        override fun getRootClass() = root

        override fun getNavigationId() = navId

        companion object
    }

    init {
        // The superclass initializer has already run, so this clear removes any entries it added.
        // Afterwards the map holds exactly these five tabs, each with a separate empty Stack.
        backStacks.clear()
        backStacks.putAll(
            listOf(
                Tab.HOME to Stack(),
                Tab.BOOKING to Stack(),
                Tab.CHALLENGE to Stack(),
                Tab.ACTIVITY to Stack(),
                Tab.MORE to Stack()
            )
        )
        // The first tab shown is HOME.
        currentTab = Tab.HOME
    }
}
