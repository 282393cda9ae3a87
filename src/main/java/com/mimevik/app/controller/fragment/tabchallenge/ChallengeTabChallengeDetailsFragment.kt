/*
 * Shows one challenge, read from the fragment arguments under the key "challenge", and lets the
 * user join it or open its leaderboard. onViewCreated fills the title, date range, days left and
 * description, then shows the join button and terms layout only for a challenge that is joinable
 * and not yet joined. Tapping join shows the loading bar and queues a joinChallenge request on the
 * parent activity's Volley queue. On success, ChallengeResponseListener with type 0 hides the
 * loading bar, the join button and the terms layout, and sets challenge.joined to true on this
 * fragment. The terms sentence under the checkbox gets a clickable span that opens the brand's
 * terms link for the stored country code.
 */
package com.mimevik.app.controller.fragment.tabchallenge

import localization.ResourceText
import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.text.SpannableString
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.CheckBox
import android.widget.ImageButton
import android.widget.LinearLayout
import android.widget.TextView
import androidx.core.text.HtmlCompat
import com.mimevik.app.api.WebServiceManager
import com.mimevik.app.controller.activity.ErrorResponseHandler
import com.mimevik.app.controller.activity.ParentAppCompatActivity
import com.mimevik.app.controller.fragment.BackableNamedFragment
import com.mimevik.app.controller.fragment.other.upgradeform.vod.VodCheckedChangeListener
import com.mimevik.app.fitnessfirst.R
import com.mimevik.app.manager.SettingManager
import com.mimevik.app.model.ChallengeModel
import com.mimevik.app.ui.AnimatedButton
import com.mimevik.app.ui.LoadingBar
import com.mimevik.app.util.Analytics
import com.mimevik.app.util.AppUtils
import extensions.setOnClickAction
import storage.StorageHolder

class ChallengeTabChallengeDetailsFragment : BackableNamedFragment() {
    override val analyticsName = Analytics.Screen.CHALLENGE_DETAILS
    /**
     * Set from the arguments in onViewCreated and changed by ChallengeResponseListener after a
     * successful join; while it is null every field below uses its fallback.
     */
    var challenge: ChallengeModel? = null

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? =
        inflater.inflate(R.layout.fragment_challenge_tab_challenge_details, container, false)


    override fun onDestroyView() {
        super.onDestroyView()
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        val model = arguments?.let {
            AppUtils.getSerializableCompat(it, "challenge", ChallengeModel::class.java)
        }
        // Without a challenge a back press is dispatched, but the setup below still runs, so the
        // screen shows the unknown text, empty dates and 0 days left.
        if (model != null) {
            challenge = model
        } else {
            // make sure we have challenge
            activity?.onBackPressedDispatcher?.onBackPressed()
        }
        // Every later step uses the activity as a context, so with no activity no view is bound.
        val context = activity ?: return

        requireView().findViewById<ImageButton>(R.id.backButton)?.setOnClickListener {
            context.onBackPressedDispatcher?.onBackPressed()
        }
        requireView().findViewById<TextView>(R.id.toolbarTitle)?.visibility = View.GONE
        requireView().findViewById<TextView>(R.id.title)?.text = ResourceText.resolveText(resources, challenge?.name ?: context.getString(R.string.unknown))
        // Both dates are put into an HTML format string so that the bold markup in that string
        // renders, and a missing challenge leaves both dates empty.
        requireView().findViewById<TextView>(R.id.date)?.text =
            HtmlCompat.fromHtml(
                getString(
                    R.string.from_date_to_date_bold,
                    challenge?.detailsStartDate(context) ?: "",
                    challenge?.detailsEndDate(context) ?: ""
                ), HtmlCompat.FROM_HTML_MODE_LEGACY
            )

        requireView().findViewById<TextView>(R.id.daysLeft)?.text =
            getString(R.string.x_days_left, challenge?.daysLeft() ?: DEFAULT_VALUE)

        requireView().findViewById<TextView>(R.id.description)?.text = ResourceText.resolveText(resources, challenge?.description ?: context.getString(R.string.unknown))

        // A null joinable counts as not joinable, so joined false with joinable null still hides
        // the button and the terms.
        if (challenge?.joined == true || challenge?.joinable != true) {
            requireView().findViewById<AnimatedButton>(R.id.joinButton)?.visibility =
                View.INVISIBLE
            requireView().findViewById<LinearLayout>(R.id.tAndcLayout)?.visibility =
                View.INVISIBLE
        } else {
            requireView().findViewById<AnimatedButton>(R.id.joinButton)?.visibility =
                View.VISIBLE
            requireView().findViewById<LinearLayout>(R.id.tAndcLayout)?.visibility =
                View.VISIBLE
        }

        // The leaderboard link stays visible after joining even when the challenge is no longer
        // joinable; for example, joined true and joinable false hides the join button but shows
        // the link.
        requireView().findViewById<LinearLayout>(R.id.seeLeaderboard)?.visibility =
            if (challenge?.joined == true || challenge?.joinable == true)
                View.VISIBLE
            else
                View.GONE

        // The same challenge is passed on under the same key, and nothing opens while challenge is
        // null.
        requireView().findViewById<LinearLayout>(R.id.seeLeaderboard)?.setOnClickAction {
            challenge?.let { challenge ->
                ChallengeTabLeaderboardFragment().apply {
                    this.arguments = Bundle().apply {
                        this.putSerializable("challenge", challenge)
                    }
                    this@ChallengeTabChallengeDetailsFragment.startFragment(this)
                }
            }
        }
        requireView().findViewById<AnimatedButton>(R.id.joinButton)
            ?.setOnClickAction {
                (activity as? ParentAppCompatActivity)?.let { parentAppCompatActivity ->
                    getView()?.findViewById<LoadingBar>(R.id.loading)?.show()
                    val requestQueue = parentAppCompatActivity.requestQueue
                    // DEFAULT_VALUE serves both as the challenge id when none is set and as
                    // listener type 0, the branch that marks the challenge joined.
                    val request = WebServiceManager.getApis().getGamificationApi().joinChallenge(
                        parentAppCompatActivity,
                        challenge?.id ?: DEFAULT_VALUE,
                        ChallengeResponseListener(
                            DEFAULT_VALUE,
                            this
                        ),
                        ErrorResponseHandler(
                            OPTION,
                            this,
                            parentAppCompatActivity
                        )
                    )
                    requestQueue.add(request)
                    // Volley's cancelAll can drop every queued request that carries this tag.
                    request.setTag(name())
                }
            }
        requireView().findViewById<CheckBox>(R.id.checkbox)?.setOnCheckedChangeListener(VodCheckedChangeListener(this, OPTION))

        // Without a context the checkbox sentence keeps the text from the layout.
        getContext()?.let { fragmentContext ->
            val termsAndConditionsString = fragmentContext.getString(R.string.terms_and_conditions)
            val okText = fragmentContext.getString(
                R.string.by_tapping_agree_to_terms_and_use_brand,
                fragmentContext.getString(R.string.brandname)
            )
            val termsKey = fragmentContext.getString(R.string.brand)

            // load Brand URL For gym
            val currentGym = StorageHolder.userStorage.loadCountryCode(getActivity())
            requireView().findViewById<TextView>(R.id.tvCheckBoxText)?.let { checkBoxText ->
                val spanSpannable = SpannableString(okText)
                // The span covers the terms_and_conditions text inside the sentence and opens the
                // link with an ACTION_VIEW intent. If no link is found for this brand key and
                // country code, the sentence is still shown, but as plain text.
                SettingManager.getTermsLink(fragmentContext, termsKey, currentGym)?.let { tAndc ->
                    AppUtils.setClickableSpan(
                        spanSpannable,
                        termsAndConditionsString,
                        requireView().findViewById<TextView>(R.id.tvCheckBoxText)
                    ) {
                        AppUtils.startActivitySafely(
                            fragmentContext,
                            Intent(Intent.ACTION_VIEW, Uri.parse(tAndc))
                        )
                    }
                }
                checkBoxText.text = spanSpannable
            }
        }
    }

    companion object {
        /**
         * 0 is the fallback for days left and for the id, and also the success listener type;
         * OPTION goes to both the error handler and the checkbox listener.
         */
        private const val DEFAULT_VALUE = 0
        private const val OPTION = 1
    }
}
