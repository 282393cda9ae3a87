/*
 * Every getter repeats the findViewById search on each read, so code that touches a view many
 * times can keep it in a local.
 */
package kotlinx.android.synthetic.main.fragment_user_onboarding_phone

import android.widget.ScrollView
import android.widget.TextView
import androidx.fragment.app.Fragment
import com.afollestad.viewpagerdots.DotsIndicator
import com.google.android.material.textfield.TextInputEditText
import com.hbb20.CountryCodePicker
import com.mimevik.app.fitnessfirst.R
import com.mimevik.app.ui.AnimatedButton
import com.mimevik.app.ui.SelfValidateTextInputLayout

// The views of fragment_user_onboarding_phone, looked up in the fragment's view (null before it exists).

val Fragment.ccp get() = view?.findViewById<CountryCodePicker>(R.id.ccp)

/**
 * An AnimatedButton is a View, so the null-safe setOnClickAction extension takes this getter's
 * result as it is, null included.
 */
val Fragment.nextButton get() = view?.findViewById<AnimatedButton>(R.id.nextButton)

val Fragment.phoneInput get() = view?.findViewById<TextInputEditText>(R.id.phoneInput)

val Fragment.phoneLayout get() = view?.findViewById<SelfValidateTextInputLayout>(R.id.phoneLayout)

val Fragment.scrollView get() = view?.findViewById<ScrollView>(R.id.scrollView)

/**
 * DotsIndicator is the type that a DotsIndicatorHost's bindIndicator takes, so the host can tie
 * this view to its pager.
 */
val Fragment.viewPagerDots get() = view?.findViewById<DotsIndicator>(R.id.viewPagerDots)

val Fragment.descriptionText get() = view?.findViewById<TextView>(R.id.descriptionText)
