package greeting

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.lifecycle.ViewModelProvider
import com.afollestad.viewpagerdots.DotsIndicator
import com.mimevik.app.controller.fragment.BackableNamedFragment
import com.mimevik.app.controller.fragment.auth.loginemail.ObserverDispatcher
import com.mimevik.app.controller.fragment.useronboarding.greeting.UserOnboardingGreetingViewModel
import com.mimevik.app.fitnessfirst.R
import com.mimevik.app.ui.AnimatedButton
import com.mimevik.app.util.Analytics
import com.mimevik.app.util.LokaliseAwareViewModelFactory
import com.mimevik.app.util.volley.VolleySingleton
import indicator.DotsIndicatorHost
import extensions.ViewUtils

/**
 * First page of user onboarding: greets the user by first name and moves on to the next step when
 * the continue button is tapped. Nothing is entered or sent here.
 */
class HeaderTitleFragment : BackableNamedFragment() {

    /**
     * Implemented by the onboarding activity.
     */
    interface Host : DotsIndicatorHost {
        fun onContinueRequested()
    }

    override val analyticsName = Analytics.Screen.USER_ONBOARDING_GREETING

    override val showBackButton: Boolean = false

    /**
     * Null until onCreateView runs with an attached activity.
     */
    var viewModel: UserOnboardingGreetingViewModel? = null

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        activity?.application?.let { application ->
            val requestQueue = VolleySingleton.getInstance(application).requestQueue
            val factory = LokaliseAwareViewModelFactory(application, requestQueue, resources)
            val model = ViewModelProvider(this, factory)[UserOnboardingGreetingViewModel::class.java]
            // The title holds the user's first name, so it follows the stored user.
            model.title.observe(viewLifecycleOwner, ObserverDispatcher(this, 19))
            viewModel = model
        }
        return inflater.inflate(R.layout.fragment_user_onboarding_greeting, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        view.findViewById<TextView>(R.id.descriptionText)?.text = viewModel?.descriptionText
        view.findViewById<DotsIndicator>(R.id.viewPagerDots)?.let { dots ->
            (activity as? Host)?.bindIndicator(dots)
        }
        view.findViewById<AnimatedButton>(R.id.nextButton)?.let { button ->
            button.text = viewModel?.nextButtonText
            ViewUtils.setOnClickAction(button) {
                (activity as? Host)?.onContinueRequested()
            }
        }
    }
}
