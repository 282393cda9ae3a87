/*
 * Hosts the login flow in one fragment container, starting with LoginFragment, and sets up a
 * shared PlayServices instance kept in PlayServicesHolder. If one already exists it is reused.
 * Otherwise the Google Play Services availability check picks the Gms or Fallback implementation.
 * showFragment replaces the container's content and pushes each change onto the back stack. Back
 * presses close the activity at LoginFragment and pop otherwise, and activity results are passed
 * to the fragment in the container.
 */
package com.mimevik.app.controller.activity

import android.content.Intent
import android.os.Bundle

import androidx.fragment.app.commit

import com.mimevik.app.fitnessfirst.R
import com.google.android.gms.common.ConnectionResult
import com.google.android.gms.common.GoogleApiAvailability
import com.google.android.gms.common.GoogleApiAvailabilityLight

import com.shared.core.ui.activity.BaseActivity
import com.shared.core.ui.fragment.ContentFragment
import com.shared.core.ui.fragment.login.LoginFragment
import com.shared.core.utils.NavigationConfig
import com.shared.core.utils.services.FallbackServices
import com.shared.core.utils.services.GmsServices
import com.shared.core.utils.services.PlayServices
import com.shared.core.utils.services.PlayServicesHolder

class LoginActivity : BaseActivity()
{
    /**
     * This screen has no navigation entry.
     */
    override val screen: NavigationConfig?
        get() = null
    
    override fun onCreate(savedInstanceState: Bundle?)
    {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_fragment_only)
        
        showFragment(LoginFragment(), false)
        
        // Set up the shared services once, using Google Play Services only when the device has them
        val services = PlayServicesHolder.services
        if (services != null)
        {
            // An existing instance is initialized only if that has not happened yet.
            if (!services.initialized)
            {
                services.initialize(activity)
            }
        }
        else
        {
            val newServices: PlayServices =
                if (GoogleApiAvailability.getInstance().isGooglePlayServicesAvailable(activity, GoogleApiAvailabilityLight.GOOGLE_PLAY_SERVICES_VERSION_CODE) == ConnectionResult.SUCCESS)
                {
                    GmsServices(activity.application)
                }
                else
                {
                    FallbackServices(activity.application)
                }
            newServices.initialize(activity)
            // Stored after initialize, so later launches take the reuse branch.
            PlayServicesHolder.services = newServices
        }
    }
    
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?)
    {
        super.onActivityResult(requestCode, resultCode, data)
        // Passes the result on to whichever fragment currently fills the container.
        supportFragmentManager.findFragmentById(R.id.fragmentContainer)?.onActivityResult(requestCode, resultCode, data)
    }
    
    /**
     * prepare runs before the transaction. When animate is set, both the forward and the pop slide
     * animations are applied.
     */
    fun showFragment(fragment: ContentFragment, animate: Boolean)
    {
        fragment.prepare()
        
        supportFragmentManager.commit {
            if (animate)
            {
                setCustomAnimations(R.anim.slide_left_in, R.anim.slide_left_out, R.anim.slide_right_in, R.anim.slide_right_out)
            }
            replace(R.id.fragmentContainer, fragment, fragment.tagName)
            // Even the first LoginFragment goes onto the back stack. That is why onBackPressed
            // finishes at LoginFragment: popping that entry would leave the container empty.
            addToBackStack(null)
        }
    }
    
    override fun onBackPressed()
    {
        val fragment = supportFragmentManager.findFragmentById(R.id.fragmentContainer)
        // Finishing also covers an empty container. Any other fragment is popped by the default
        // back handling.
        when
        {
            fragment is LoginFragment ||
            fragment == null          -> finish()
    
            else                      -> super.onBackPressed()
        }
    }
    
    companion object
    {
        const val DEFAULT_INT = 0
    }
}
