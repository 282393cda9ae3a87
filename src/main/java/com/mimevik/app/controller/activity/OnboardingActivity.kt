/*
 * Runs the onboarding flow. It shows the intro stage first, then swaps in the register stage or
 * opens login, register or home screens depending on what the user picks. Stages are
 * `ContentFragment` subclasses built by reflection from `fragmentFactories` and pushed onto the
 * back stack by `showStage`. The two fragment listener callbacks drive every later move.
 * `onBackPressed` finishes the activity rather than popping the bottom stage. Launch extras can
 * open a given stage or the login screen straight away.
 */
package com.mimevik.app.controller.activity

import android.annotation.SuppressLint
import android.content.Intent
import android.content.pm.ActivityInfo
import android.os.Bundle
import app.common.core.config.NavigationConfig
import app.common.core.config.SettingsStore
import app.common.core.ui.activity.BaseActivity
import app.common.core.ui.activity.MembershipStatus
import app.common.core.ui.fragment.ContentFragment
import app.common.core.ui.fragment.onboarding.OnboardingFragment
import app.common.core.ui.fragment.onboarding.RegisterFragment
import app.common.core.ui.util.extensions.tracking.Analytics
import app.common.core.ui.util.extensions.tracking.Analytics.tapShrink
import com.mimevik.app.fitnessfirst.R
import com.mimevik.app.ui.AnimatedButton
import com.google.firebase.messaging.FirebaseMessaging
import com.google.gson.reflect.TypeToken
import kotlin.reflect.KClass

class OnboardingActivity: BaseActivity(),
    OnboardingFragment.OnboardingListener, RegisterFragment.RegisterListener {

    /**
     * Each code is the key `showStage` looks up in `fragmentFactories`; a "tab" extra holding a
     * `Stage` picks the stage shown on launch.
     */
    enum class Stage(val code: Int) {

        INFO(0),
        INQUIRE(1);

    }

    /**
     * The lint suppression covers the `Int`-keyed map, which would otherwise raise a `SparseArray`
     * suggestion.
     */
    @SuppressLint("UseSparseArrays")
    private val fragmentFactories: Map<Int, KClass<out ContentFragment>> = mapOf(
        Stage.INFO.code to OnboardingFragment::class,
        Stage.INQUIRE.code to RegisterFragment::class
    )

    private fun showStage(stage: Stage, animate: Boolean = true) {
        val fragmentKClass = fragmentFactories[stage.code]
        // The instance is created reflectively, so each mapped class needs a no-argument
        // constructor. `OnboardingFragment` is used when the code has no entry or the instance is
        // not a `ContentFragment`.
        val fragment = fragmentKClass?.javaObjectType?.newInstance() as? ContentFragment ?: OnboardingFragment()
        fragment.prepare()
        val t = supportFragmentManager.beginTransaction()
        if (animate) t.setCustomAnimations(R.anim.slide_left_in, R.anim.slide_left_out,
            R.anim.slide_right_in, R.anim.slide_right_out)
        t.replace(R.id.fragmentContainer, fragment, fragment.fragmentTag)
        // Every stage is pushed, including the first one, which is why `onBackPressed` handles the
        // bottom stage itself.
        t.addToBackStack(null)
        t.commit()
    }

    override fun onOnboardingAction(action: OnboardingFragment.OnboardingAction) {
        when (action) {
            OnboardingFragment.OnboardingAction.INQUIRE -> showStage(Stage.INQUIRE)
            OnboardingFragment.OnboardingAction.JOIN -> startActivity(Intent(this, LoginActivity::class.java))
        }
    }

    override fun onBackPressed() {
        val topFragment = supportFragmentManager.findFragmentById(R.id.fragmentContainer)
        // Finishing here stops back from popping the initial INFO transaction, which would leave
        // the container empty.
        if (topFragment is OnboardingFragment || topFragment == null) {
            finish()
        } else {
            super.onBackPressed()
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_onboarding)
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT)

        // The push token is cleared whenever onboarding opens.
        FirebaseMessaging.getInstance().deleteToken()

        // INFO is committed first without animation, so a stage taken from the "tab" extra slides
        // in on top of it and back returns to INFO.
        showStage(Stage.INFO, false)
        val tabValue = intent?.extras?.getSerializable("tab")
        if (tabValue is Stage) {
            showStage(tabValue)
        }
        val showLogin = intent?.extras?.getSerializable("login")
        if (showLogin is Boolean && showLogin) {
            startActivity(Intent(this, LoginActivity::class.java))
        }

        findViewById<AnimatedButton>(R.id.skipButton)?.tapShrink {
            // A failed or wrongly typed read yields null, and that null is still passed to
            // `setUserProperty`.
            val countryCode: String? = try {
                val type = object : TypeToken<String>() {}.getType()
                SettingsStore.get(this, "country_code", type) as? String
            } catch (e: Exception) {
                e.printStackTrace()
                null
            }
            hideProgress()
            Analytics.setUserProperty(countryCode, context, "country_code")
            val intent = Intent(context, HomeActivity::class.java)
            // Clearing the task removes onboarding, so back from the home screen cannot return
            // here.
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_CLEAR_TASK)
            startActivity(intent)
        }
    }

    /**
     * Both actions open `RegisterActivity` and differ only in the `MembershipStatus` extra.
     */
    override fun onRegisterAction(action: RegisterFragment.RegisterAction) {
        when (action) {
            RegisterFragment.RegisterAction.MEMBER -> {
                val status = MembershipStatus.MEMBER
                val intent = Intent(this, RegisterActivity::class.java)
                intent.putExtra("MembershipStatus", status)
                startActivity(intent)
            }
            RegisterFragment.RegisterAction.NON_MEMBER -> {
                val status = MembershipStatus.NON_MEMBER
                val intent = Intent(this, RegisterActivity::class.java)
                intent.putExtra("MembershipStatus", status)
                startActivity(intent)
            }
        }
    }

    override val screen: NavigationConfig?
        get() = null

}
