/*
 * Shows the refer-a-friend screen, with the referral code, a rules list and a share button, all
 * fed by LiveData from MoreTabReferAFriendViewModel. Pressing share asks the view model for a
 * message, and when it arrives the fragment opens a system chooser and sets shouldCheckReview. On
 * the next onResume, after the user returns from the chooser, the stored user profile is checked.
 * If it qualifies, an in-app review is requested through ReviewCompleteListener, which writes the
 * result back into reviewInfo.
 */
package app.review

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageButton
import androidx.lifecycle.ViewModelProvider
import android.app.PendingIntent
import android.content.Intent
import android.widget.TextView
import androidx.lifecycle.Observer
import com.mimevik.app.controller.activity.checkout.CheckoutLoaderListener
import com.mimevik.app.controller.activity.home.HomeActivityViewModel
import com.mimevik.app.controller.adapter.BulletPointAdapter
import com.mimevik.app.controller.dialog.SwitchingObserver
import com.mimevik.app.controller.fragment.BackableNamedFragment
import com.mimevik.app.controller.fragment.tabhome.BackButtonClickListener
import com.mimevik.app.controller.fragment.tabmore.referfriend.MoreTabReferAFriendViewModel
import com.mimevik.app.fitnessfirst.R
import com.mimevik.app.model.MembershipModel
import com.mimevik.app.ui.AnimatedButton
import com.mimevik.app.ui.NonScrollListView
import com.mimevik.app.util.Analytics
import com.mimevik.app.util.LokaliseAwareViewModelFactory
import com.mimevik.app.util.storage.live.LiveStorageRegistry
import com.mimevik.app.util.volley.VolleySingleton
import com.google.android.play.core.review.ReviewInfo
import com.google.android.play.core.review.ReviewManagerFactory
import com.mimevik.app.controller.fragment.tabmore.referfriend.ReferralAppChosenReceiver
import java.util.concurrent.Semaphore

class ReferAFriendFragment : BackableNamedFragment() {

    override val analyticsName = Analytics.Screen.REFER_A_FRIEND

    lateinit var viewModel: MoreTabReferAFriendViewModel
    lateinit var rulesAdapter: BulletPointAdapter
    /**
     * Set just before the chooser opens and cleared in onResume, so the review check runs once per
     * share.
     */
    var shouldCheckReview = false
    val lock: Semaphore = Semaphore(1)

    /** Review info from the last review request and the screen this fragment was opened from */
    lateinit var reviewInfo: ReviewInfo
    /**
     * Stays null when there are no arguments or no source key.
     */
    var source: String? = null

    companion object {
        const val REQUEST_CODE = 0
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // If the value is null, the elvis return leaves onCreate before the assignment, so source
        // keeps its null.
        source = arguments?.getString("source") ?: return
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {

        // With no activity none of this runs, and viewModel stays uninitialised, so any later
        // access to it throws.
        activity?.application?.let { application ->
            viewModel = ViewModelProvider(this, LokaliseAwareViewModelFactory(
                application,
                requestQueue = VolleySingleton.getInstance(application).requestQueue,
                resources = resources
            )).get(MoreTabReferAFriendViewModel::class.java)
            // These observers are tied to the view lifecycle, so they are removed when the view is
            // destroyed and are not stacked on re-creation.
            // Kept observed so the availability stays computed while the screen is shown.
            viewModel.isReferAFriendAvailable().observe(viewLifecycleOwner, Observer { })
            // view is still null while onCreateView runs, but LiveData only delivers once the view
            // lifecycle is STARTED, and by then view is set.
            viewModel.getReferralCode().observe(viewLifecycleOwner, Observer { code ->
                view?.findViewById<TextView>(R.id.referralCode)?.text = code
            })
            // Null messages are ignored, and each non-null value opens the share chooser once.
            viewModel.getTriggeredReferAFriendMessage().observe(viewLifecycleOwner, Observer { message ->
                message?.let { shareReferral(it) }
            })
            viewModel.brandedText.observe(viewLifecycleOwner, CheckoutLoaderListener(7, this, application))
            // rulesAdapter is assigned in onViewCreated, and this callback fires only after the
            // view lifecycle starts, so the adapter exists by then.
            viewModel.referRules.observe(viewLifecycleOwner, Observer { rules ->
                rulesAdapter.items = rules
                rulesAdapter.notifyDataSetChanged()
            })
        }

        // The view model is scoped to the activity, so this fragment observes the same
        // configChanged instance as the host activity.
        ViewModelProvider(requireActivity()).get(HomeActivityViewModel::class.java).configChanged
            .observe(viewLifecycleOwner, SwitchingObserver(15, this))

        return inflater.inflate(R.layout.fragment_more_tab_refer_a_friend, container, false)
    }

    override fun onResume() {
        super.onResume()

        // We might need to check the review status at this point
        if (shouldCheckReview) {
            // Each of these reads takes the current value of the user LiveData, and a null context
            // or value yields null, which the defaults below treat as failing.
            val isPenalised = context
                ?.let { LiveStorageRegistry.userStorage.getUserLiveData(it).value?.isPenalised }

            val isUnattended = context
                ?.let { LiveStorageRegistry.userStorage.getUserLiveData(it).value?.penalty?.unattended }

            val isMember = context
                ?.let { LiveStorageRegistry.userStorage.getUserLiveData(it).value?.isMember }

            val status = context
                ?.let { LiveStorageRegistry.userStorage.getUserLiveData(it).value?.membership?.getStatus() }

            // Request a review if the review criteria are met: NOT penalised, no unattended bookings and an OK membership
            if (!(isPenalised ?: true) && (isUnattended ?: 0) == 0 && (isMember ?: false) &&
                status == MembershipModel.Status.MEMBER_STATUS_OK) {
                // Example: penalised false, unattended 0, member true and status OK passes; a null
                // isPenalised counts as penalised and a null isMember as non-member, so missing
                // data never prompts.
                val reviewManager = context?.let {
                    ReviewManagerFactory.create(it)
                }
                // The listener stores the ReviewInfo and launches the flow with this same manager
                // instance.
                reviewManager?.requestReviewFlow()
                    ?.addOnCompleteListener(ReviewCompleteListener(this, reviewManager))
            }

            // Cleared whether or not a review was requested, so later resumes without a new share
            // skip the check.
            shouldCheckReview = false
        }
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        activity?.let { activity ->
            getView()?.findViewById<ImageButton>(R.id.backButton)?.apply {
                setOnClickListener(BackButtonClickListener(activity, 1))
            }

            // Clicking does not share directly: the view model emits a message through
            // getTriggeredReferAFriendMessage, and its observer calls shareReferral.
            getView()?.findViewById<AnimatedButton>(R.id.shareButton)?.setOnClickListener {
                viewModel.triggerReferAFriend()
            }

            // The rules observer later replaces items wholesale and calls notifyDataSetChanged.
            rulesAdapter = BulletPointAdapter(activity, ReviewRulesAdapterFactory(activity))
            getView()?.findViewById<NonScrollListView>(R.id.rules)?.adapter = rulesAdapter
        }

    }

    /**
     * Opens the system share sheet with the referral message. The chosen app is reported to
     * ReferralAppChosenReceiver, and the review prompt is checked when the user comes back.
     */
    private fun shareReferral(message: String) {
        // Returns silently when detached, leaving shouldCheckReview unchanged.
        val context = context ?: return
        val send = Intent(Intent.ACTION_SEND).apply {
            type = "text/plain"
            putExtra(Intent.EXTRA_TEXT, message)
        }
        // FLAG_UPDATE_CURRENT reuses any existing PendingIntent with request code 0 for this
        // receiver. FLAG_MUTABLE lets the chooser fill in the chosen component when it broadcasts.
        val chosen = PendingIntent.getBroadcast(
            context, REQUEST_CODE, Intent(context, ReferralAppChosenReceiver::class.java),
            PendingIntent.FLAG_UPDATE_CURRENT or PendingIntent.FLAG_MUTABLE
        )
        // Set before startActivity, so the onResume that follows the chooser closing sees it.
        shouldCheckReview = true
        startActivity(Intent.createChooser(send, null, chosen.intentSender))
    }
}
