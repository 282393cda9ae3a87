/*
 * Walks a user through the onboarding steps still missing for them, one page of a non-swipeable
 * pager per step, then sends them to the home screen. The step list is read once from stored user
 * data and feeds the pager adapter, which builds one fragment per step. The step fragments call
 * back through the host interfaces: a continue request moves one page forward, while a user update
 * first recomputes the remaining steps from the new data and either moves forward or leaves for
 * home. Back presses only move the pager back a page.
 */
package com.mimevik.app.controller.activity

import android.content.Intent
import android.os.Bundle
import android.view.View
import androidx.activity.OnBackPressedCallback
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import androidx.fragment.app.FragmentStatePagerAdapter
import com.afollestad.viewpagerdots.DotsIndicator
import com.mimevik.app.controller.activity.home.HomeActivity
import com.mimevik.app.controller.fragment.useronboarding.emergency.UserOnboardingEmergencyFragment
import com.mimevik.app.controller.fragment.useronboarding.name.UserOnboardingNameFragment
import com.mimevik.app.controller.fragment.useronboarding.phone.UserOnboardingPhoneFragment
import com.mimevik.app.fitnessfirst.R
import com.mimevik.app.model.UserModel
import com.mimevik.app.model.onboardingSteps
import com.mimevik.app.ui.LockableViewPager
import com.mimevik.app.util.Analytics
import com.mimevik.app.util.storage.constant.UserStorage
import greeting.HeaderTitleFragment
import onboarding.DateOfBirthFragment
import app.shared.SharedUtils
import kotlin.reflect.KProperty1

class UserOnboardingActivity : ParentAppCompatActivity(),
    HeaderTitleFragment.Host,
    UserOnboardingNameFragment.OnboardingNameHost,
    DateOfBirthFragment.DateOfBirthHost,
    UserOnboardingEmergencyFragment.UserOnboardingEmergencyListener,
    UserOnboardingPhoneFragment.UserUpdatedListener {

    override val screen: Analytics.Screen?
        get() = null

    override fun onContinueRequested() {
        showNextStep()
    }

    // UserUpdatedListener, OnboardingNameHost and DateOfBirthHost
    override fun onUserUpdated(user: UserModel) {
        advanceOrFinish(user)
    }

    override fun bindIndicator(indicator: DotsIndicator) {
        // With no pager the existing dots are left in place.
        findCachedView<LockableViewPager?>(R.id.viewPager)?.let { viewPager ->
            indicator.attachViewPager(viewPager)
        }
    }

    /**
     * Pager order comes from the list that onboardingSteps() returns, not from the declaration
     * order here.
     */
    enum class Step {
        GREETING, ENTER_NAME, ENTER_PHONE, ENTER_BIRTHDATE, ENTER_EMERGENCY,
    }

    // /////////////////////////////////////////////////////////////////////////
    // Details
    // ////////////////////////////////////////////////////////////////////////

    lateinit var onBackPressedCallback: OnBackPressedCallback
    private val pagerAdapter: StepPagerAdapter by lazy {
        StepPagerAdapter(supportFragmentManager)
    }
    /**
     * Computed on first access and kept for the activity's life, so later changes to the stored
     * user never change the pages; a missing stored user gives an empty list, which sends onCreate
     * straight to home.
     */
    private val steps: List<Step> by lazy {
        val user = UserStorage.loadUser(this@UserOnboardingActivity)
        user?.onboardingSteps() ?: listOf()
    }

    inner class StepPagerAdapter(fm: FragmentManager) : FragmentStatePagerAdapter(fm) {
        override fun getCount(): Int {
            return steps.size
        }

        override fun getItem(i: Int): Fragment {
            var fragment: Fragment
            // getOrNull turns an index past the step list into null; that case still returns a
            // fragment, since getItem needs a non-null Fragment, and it also starts the home
            // screen.
            when (steps.getOrNull(i)) {
                Step.GREETING -> fragment = HeaderTitleFragment()
                Step.ENTER_NAME -> fragment = UserOnboardingNameFragment()
                Step.ENTER_PHONE -> fragment = UserOnboardingPhoneFragment()
                Step.ENTER_BIRTHDATE -> fragment = DateOfBirthFragment()
                Step.ENTER_EMERGENCY -> fragment = UserOnboardingEmergencyFragment()
                else -> {
                    fragment = UserOnboardingNameFragment()
                    openHome()
                }
            }
            return fragment
        }
    }

    override fun onCreate(onSaveState: Bundle?) {
        super.onCreate(onSaveState)
        setContentView(R.layout.activity_user_onboarding)

        // Enabled from the start and never disabled here, so the callback takes every back press:
        // on page 0 the press does nothing and the activity stays open, and on page 2 it jumps to
        // page 1 without animation.
        onBackPressedCallback = object : OnBackPressedCallback(
            true // default to enabled
        ) {
            override fun handleOnBackPressed() {
                findCachedView<LockableViewPager?>(R.id.viewPager).run {
                    if ((this?.currentItem ?: 0) > 0) {
                        findCachedView<LockableViewPager?>(R.id.viewPager).run {
                            if (this != null && currentItem - 1 >= 0) {
                                setCurrentItem(currentItem - 1, false)
                            }
                        }
                    }
                }
            }
        }
        // Passing the activity ties the callback to its lifecycle, so it is removed when the
        // activity is destroyed.
        onBackPressedDispatcher.addCallback(this, onBackPressedCallback)

        if (steps.isEmpty()) {
            openHome()
            return
        }

        findCachedView<LockableViewPager?>(R.id.viewPager).run {
            // A limit equal to the step count keeps all step pages alive, so fragments keep their
            // input while the user moves back and forth.
            this?.offscreenPageLimit = steps.size
        }
        findCachedView<LockableViewPager?>(R.id.viewPager).run {
            // With swiping off, pages change only through the host callbacks and the back
            // callback.
            this?.isSwipePagingEnabled = false
        }
        findCachedView<LockableViewPager?>(R.id.viewPager).run {
            this?.adapter = pagerAdapter
        }
    }

    private fun showNextStep() {
        findCachedView<LockableViewPager?>(R.id.viewPager).run {
            // The bound is the pager's child view count, not the adapter count; when no further
            // child exists, the call does nothing.
            if (this != null && currentItem + 1 < childCount) {
                try {
                    setCurrentItem(currentItem + 1, false)
                } catch (e: IllegalStateException) {
                    e.printStackTrace()
                }
            }
        }
    }

    /**
     * Asks the updated user, not the cached step list, whether anything is left: a user who just
     * filled the last missing field gets an empty list and goes home even if the pager still has
     * pages.
     */
    private fun advanceOrFinish(user: UserModel) {
        if (user.onboardingSteps().isNotEmpty()) {
            showNextStep()
        } else {
            SharedUtils.hideKeyboard(this)
            openHome()
        }
    }

    // /////////////////////////////////////////////////////////////////////////
    // Navigation
    // ////////////////////////////////////////////////////////////////////////

    private fun openHome() {
        val intent = Intent(this, HomeActivity::class.java)
        // Clearing the task makes home the root, so back cannot return to onboarding.
        intent.flags = Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_CLEAR_TASK
        startActivity(intent)
    }

    // /////////////////////////////////////////////////////////////////////////
    // Views
    // ////////////////////////////////////////////////////////////////////////

    private val viewCache = mutableMapOf<Int, View>()

    // Looks a view up once and keeps it for later calls.
    private fun <T : View?> findCachedView(viewId: Int): T {
        // A lookup that finds nothing is not cached, so the next call searches again.
        var view: View? = viewCache[viewId]
        if (view == null) {
            view = findViewById(viewId)
            if (view != null) viewCache[viewId] = view
        }

        // Unchecked cast; callers here pass a nullable T, so a missing view comes back as null.
        return view as T
    }

    companion object {
        /**
         * Maps each input step to the UserModel text properties it collects; GREETING has no
         * entry, so looking it up gives null.
         */
        @JvmField
        val ONBOARDING_INFO: Map<Step, List<KProperty1<UserModel, String?>>> = mapOf(
            Step.ENTER_NAME to listOf(UserModel::firstName, UserModel::lastName),
            Step.ENTER_PHONE to listOf(UserModel::phone),
            Step.ENTER_BIRTHDATE to listOf(UserModel::dateOfBirth),
            Step.ENTER_EMERGENCY to listOf(UserModel::emergencyContact, UserModel::emergencyPhone),
        )
    }

    // UserOnboardingEmergencyListener
    override fun onEmergencyContactUpdated(user: UserModel) {
        // Takes the same path as onUserUpdated, so an emergency-contact update also advances or
        // finishes.
        advanceOrFinish(user)
    }
}
