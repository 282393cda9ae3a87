/*
 * Runs the date-of-birth step of user onboarding: the screen only displays and forwards input,
 * while the date, button state and saving live in a fragment-scoped view model. onCreateView
 * obtains the view model and registers its LiveData observers before inflating the layout, so each
 * observer looks the views up through the fragment's view when a value arrives. onViewCreated
 * fills in the picker limit, texts and button click, and onViewStateRestored attaches the date
 * listener. A successful save is passed to the host activity and errors appear as a toast.
 */
package onboarding

import android.app.Application
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ScrollView
import android.widget.TextView
import android.widget.Toast
import androidx.lifecycle.ViewModelProvider
import com.afollestad.viewpagerdots.DotsIndicator
import com.mimevik.app.controller.fragment.BackableNamedFragment
import com.mimevik.app.controller.fragment.useronboarding.dateofbirth.UserOnboardingDateOfBirthViewModel
import com.mimevik.app.fitnessfirst.R
import com.mimevik.app.model.UserModel
import com.mimevik.app.ui.AnimatedButton
import com.mimevik.app.util.Analytics
import com.mimevik.app.util.LokaliseAwareViewModelFactory
import com.mimevik.app.util.AppUtils
import com.mimevik.app.util.volley.VolleySingleton
import com.mikhaellopez.lazydatepicker.LazyDatePicker
import indicator.DotsIndicatorHost
import java.text.SimpleDateFormat
import java.util.Locale

class DateOfBirthFragment : BackableNamedFragment() {

    private val analyticsScreen = Analytics.Screen.USER_ONBOARDING_BIRTHDAY

    /**
     * Stays null when the activity or its application is missing, and every later use goes through
     * ?., so the screen then does nothing.
     */
    private var viewModel: UserOnboardingDateOfBirthViewModel? = null

    /**
     * The activity must implement this to bind the dots and receive the saved user; otherwise the
     * safe casts skip both steps.
     */
    interface DateOfBirthHost : DotsIndicatorHost {
        fun onUserUpdated(user: UserModel)
    }

    override val analyticsName: Analytics.Screen
        get() = analyticsScreen

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {

        activity?.application?.let { app ->

            val mApplication: Application = app

            // Scoped to this fragment, so the same view model instance is returned while the
            // fragment is kept, such as across a configuration change.
            viewModel = ViewModelProvider(
                this,
                LokaliseAwareViewModelFactory(
                    mApplication,
                    VolleySingleton.getInstance(mApplication).requestQueue,
                    resources
                )
            )
                .get(UserOnboardingDateOfBirthViewModel::class.java)

            viewModel?.run {
                // The button is enabled only when no loads are pending; a count of 1 disables it.
                // The next observer writes the same flag, so whichever emits last decides.
                this.showLoader.observe(viewLifecycleOwner, { loaderCount ->
                    view?.findViewById<AnimatedButton>(R.id.nextButton)?.isEnabled = loaderCount == 0
                })

                this.nextButtonEnabled.observe(viewLifecycleOwner, { enabled ->
                    view?.findViewById<AnimatedButton>(R.id.nextButton)?.isEnabled = enabled
                })

                this.currentDateOfBirth.observe(viewLifecycleOwner, { date ->
                    view?.findViewById<LazyDatePicker>(R.id.datePicker)?.setDate(date)
                })

                this.updateSuccess.observe(viewLifecycleOwner, { user ->
                    (activity as? DateOfBirthHost)?.onUserUpdated(user)
                })

                // The toast shows only while the fragment has a context, and it uses the error's
                // toString text.
                this.updateError.observe(viewLifecycleOwner, { error ->
                    context?.let { ctx ->
                        Toast.makeText(ctx, error.toString(), Toast.LENGTH_SHORT).show()
                    }
                })
            }
        }

        return inflater.inflate(R.layout.fragment_user_onboarding_date_of_birth, container, false)
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        val scrollView = requireView().findViewById<ScrollView>(R.id.scrollView)
        scrollView?.let { AppUtils.configureScrollView(it, false) }

        val indicator = requireView().findViewById<DotsIndicator>(R.id.viewPagerDots)
        indicator?.run {
            (activity as? DateOfBirthHost)?.let { host ->
                host.bindIndicator(this)
            }
        }

        // Dates after the view model's minimumDateOfBirth cannot be chosen.
        requireView().findViewById<LazyDatePicker>(R.id.datePicker)
            ?.setMaxDate(viewModel?.minimumDateOfBirth)

        requireView().findViewById<TextView>(R.id.descriptionText)
            ?.setText(viewModel?.titleText)

        requireView().findViewById<AnimatedButton>(R.id.nextButton)?.run {
            text = viewModel?.nextButtonText
            setOnClickListener {
                // The outcome arrives later through the updateSuccess or updateError observer.
                viewModel?.storeUser()
            }
        }
    }

    override fun onViewStateRestored(savedInstanceState: Bundle?) {
        super.onViewStateRestored(savedInstanceState)
        // Locale.US keeps the digits ASCII on every device; 5 March 1990 becomes "1990-03-05".
        view?.findViewById<LazyDatePicker>(R.id.datePicker)?.setOnDatePickListener { date ->
            viewModel?.onDateOfBirthChanged(SimpleDateFormat("yyyy-MM-dd", Locale.US).format(date))
        }
    }
}
