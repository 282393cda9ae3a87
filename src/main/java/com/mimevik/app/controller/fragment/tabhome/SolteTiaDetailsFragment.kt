/*
 * Shows one pass's details and lets the user cancel it or use it. onViewCreated reads the pass
 * from the arguments into solteTia, and bindSolteTiaDetails then fills every view from that field:
 * status texts, invoice, price, club, date and the SCPWD section. Tapping the cancel container
 * calls loadCancellationFee, which shows the loading bar and queues a request. A successful
 * response goes to showCancellationDialog and a failure goes to CancellationFeeErrorListener, and
 * both hide the bar. Completing the slider opens a usage confirmation only when the loading bar
 * reports zero.
 */
package com.mimevik.app.controller.fragment.tabhome

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageButton
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import com.mimevik.app.api.WebServiceManager
import com.mimevik.app.controller.activity.ParentAppCompatActivity
import com.mimevik.app.controller.dialog.CancelBookingDialog
import com.mimevik.app.controller.dialog.ConfirmSolteTiaUsageDialog
import com.mimevik.app.controller.fragment.BackableNamedFragment
import com.mimevik.app.fitnessfirst.R
import com.mimevik.app.model.CancellationDataModel
import com.mimevik.app.model.clubFromClubId
import com.mimevik.app.model.SolteTiaModel
import com.mimevik.app.model.responses.ApiResponse
import com.mimevik.app.ui.LoadingBar
import com.mimevik.app.util.Analytics
import com.mimevik.app.util.AppUtils
import com.mimevik.app.util.storage.constant.UserStorage
import com.ncorti.slidetoact.SlideToActView

class SolteTiaDetailsFragment : BackableNamedFragment() {

    /**
     * Set from the arguments in onViewCreated and read by the binding and by
     * showCancellationDialog. While it is null, the views fall back to default texts and the
     * optional sections stay hidden.
     */
    var solteTia: SolteTiaModel? = null

    companion object {
        const val DEFAULT_VALUE = 0

        /**
         * Static, so the success lambda in loadCancellationFee can call it with the fragment. It
         * builds the cancel dialog's text from the response and passes confirm and dismiss
         * handling to CancelBookingConfirmAction and CancelBookingDismissAction.
         */
        @JvmStatic
        fun showCancellationDialog(
            fragment: SolteTiaDetailsFragment, response: ApiResponse<CancellationDataModel>
        ) {
            // Hidden before the early returns below, so the bar does not stay up when the activity
            // or the pass is gone.
            fragment.view?.findViewById<LoadingBar>(R.id.loading)?.hide()

            // A response without data falls back to a default model instead of aborting.
            val cancellation = response.data ?: CancellationDataModel()

            val activity = fragment.activity ?: return
            val solteTiaDetails = fragment.solteTia ?: return

            val title = fragment.getString(R.string.cancel_booking)
            // A fee is kept from the price; otherwise the refund (the price paid) is named.
            val fee = cancellation.fee ?: 0.0
            // Example: a fee of 5.0 picks the fee message. A null or 0.0 fee with a null
            // refundAmount and a paid price of 12.0 picks the refund message showing 12.0. With
            // both missing, it shows 0.0.
            val message = if (fee > 0.0) {
                fragment.getString(
                    R.string.app_daily_pass_cancel_fee_message,
                    AppUtils.formatPrice(activity, fee, solteTiaDetails.countryCode())
                )
            } else {
                fragment.getString(
                    R.string.app_daily_pass_cancel_refund_message,
                    AppUtils.formatPrice(activity, cancellation.refundAmount ?: solteTiaDetails.purchasePricePaid() ?: 0.0, solteTiaDetails.countryCode())
                )
            }
            val positiveButtonText = fragment.getString(R.string.yes_cancel_my_booking)

            CancelBookingDialog(
                activity,
                title,
                message,
                positiveButtonText,
                CancelBookingConfirmAction(fragment),
                CancelBookingDismissAction(fragment)
            ).show()
        }
    }

    /**
     * Screen value this fragment reports to Analytics.
     */
    override val analyticsName: Analytics.Screen = Analytics.Screen.DAILY_PASS_DETAILS


    /* ON CREATE VIEW */

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?
    ): View? = inflater.inflate(R.layout.fragment_home_tab_daily_pass_display, container, false)

    override fun onDestroyView() {
        super.onDestroyView()
    }

    /* ON VIEW CREATED */
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        arguments?.let {
            // A missing or unparseable argument leaves solteTia unchanged, and the binding below
            // then treats the pass as absent.
            AppUtils.getSerializableCompat(it, "MY_DAILY_PASS", SolteTiaModel::class.java)?.let { model -> solteTia = model }
        }

        // Binding runs after the arguments are read, so the views reflect the stored pass.
        bindSolteTiaDetails()

        // INVISIBLE rather than GONE keeps the slider's space in the layout while the pass cannot
        // be attended.
        view.findViewById<LinearLayout>(R.id.swipeLayout)?.visibility =
            if (solteTia?.isAttendable() == true) View.VISIBLE else View.INVISIBLE
    }

    /* METHODS */

    private fun loadCancellationFee() {
        // The request needs this activity type for its queue and its error listener. Without it,
        // or without a booking id, the tap does nothing and no loading bar appears.
        val activity = activity as? ParentAppCompatActivity ?: return
        val bookingId = solteTia?.booking?.id ?: return
        // The bar stays up until showCancellationDialog or CancellationFeeErrorListener hides it.
        view?.findViewById<LoadingBar>(R.id.loading)?.show()
        val request = WebServiceManager.getApis().getBooking().cancellationData(
            activity,
            bookingId,
            { response -> showCancellationDialog(this, response) },
            CancellationFeeErrorListener(this, activity)
        )
        // Tags the request with the fragment's name so the queue can find it by that tag.
        request.tag = name()
        activity.requestQueue.add(request)
    }

    /**
     * Can run more than once; most sections reset their visibility first, so a later call keeps no
     * views from an earlier pass. Without a context, nothing is bound.
     */
    fun bindSolteTiaDetails() {
        val context = context ?: return

        // A local val lets the when branches smart-cast the pass after the ?. checks, which the
        // mutable property would not allow.
        val solteTia = solteTia

        // Replaced further down by the pass name when one is present.
        view?.findViewById<TextView>(R.id.toolbarTitle)?.text = getString(R.string.daily_pass)
        view?.findViewById<ImageButton>(R.id.backButton)?.setOnClickListener {
            @Suppress("DEPRECATION")
            activity?.onBackPressed()
        }

        val cancelButtonContainer =
            view?.findViewById<LinearLayout>(R.id.cancelButtonContainer)

        cancelButtonContainer?.let {
            it.visibility =
                if (solteTia?.upcoming() == true) View.VISIBLE else View.GONE
        }

        val firstStatus: TextView? = view?.findViewById(R.id.firstStatus)
        firstStatus?.visibility = View.VISIBLE
        val secondStatus: TextView? = view?.findViewById(R.id.secondStatus)
        secondStatus?.visibility = View.VISIBLE

        // Cases are checked in order. A used pass wins. An upcoming pass shows its availability
        // date only while it is not attendable. A pass matching none of the cases, such as an
        // upcoming attendable one that is not expired, hides both lines.
        when {
            solteTia?.used() == true -> {
                val passDate = solteTia.getFormattedAttendedDate(context)
                val passTime = solteTia.getFormattedAttendedTime(context)

                firstStatus?.text = getString(R.string.thank_you_for_coming)
                secondStatus?.text =
                    getString(R.string.this_daily_pass_has_been_used_x, passDate, passTime)
            }

            solteTia?.upcoming() == true && solteTia.isAttendable().not() -> {
                val passDate = solteTia.getFormattedDate(context)

                firstStatus?.text = getString(R.string.this_daily_pass_will_be_available_on_x, passDate)
                secondStatus?.text = getString(R.string.a_slider_will_appear_on_the_d_day)
            }

            solteTia?.expired() == true -> {
                val passDate = solteTia.getFormattedDate(context)

                firstStatus?.text = getString(R.string.oops_daily_pass_expired)
                secondStatus?.text = getString(R.string.it_was_available_on_x, passDate)
            }

            else -> {
                firstStatus?.visibility = View.GONE
                secondStatus?.visibility = View.GONE
            }
        }

        // The fee is asked first; the dialog then names it before the pass is cancelled.
        cancelButtonContainer?.setOnClickListener { loadCancellationFee() }

        val swipeButton =
            view?.findViewById<SlideToActView>(R.id.swipeButton)

        swipeButton?.onSlideCompleteListener = object : SlideToActView.OnSlideCompleteListener {
            override fun onSlideComplete(slideToActView: SlideToActView) {
                // Slides are ignored while the slider is activated. The dialog's second callback
                // returns the slider to its start so the next slide prompts again.
                if (!slideToActView.isActivated) {
                    val loadingBar: LoadingBar? =
                        this@SolteTiaDetailsFragment.view?.findViewById(R.id.loading)
                    // Without a loading bar in the view, the slide is ignored.
                    if (loadingBar != null) {
                        // Only ask for confirmation while nothing is loading
                        if (loadingBar.loading == 0) {
                            this@SolteTiaDetailsFragment.activity?.let { fragmentActivity ->
                                val message = this@SolteTiaDetailsFragment.getString(R.string.use_daily_pass_confirm_message)
                                // Confirming uses the pass; dismissing returns the slider to its start.
                                ConfirmSolteTiaUsageDialog(
                                    fragmentActivity,
                                    message,
                                    PassConfirmAction(this@SolteTiaDetailsFragment),
                                    PassConfirmResetAction(this@SolteTiaDetailsFragment)
                                ).show()
                            }
                        }
                    }
                }
            }
        }

        /* DAILY PASS */

        view?.findViewById<TextView>(R.id.toolbarTitle)?.text = solteTia?.name ?: getString(R.string.daily_pass)

        /* INVOICE */

        val invoiceContainer: LinearLayout? =
            view?.findViewById(R.id.invoiceContainer)

        // Hidden first, so a pass without a reference leaves no invoice from an earlier binding.
        invoiceContainer?.visibility = View.GONE

        solteTia?.purchaseReference()?.let {
            invoiceContainer?.visibility = View.VISIBLE
            view?.findViewById<TextView>(R.id.invoiceText)?.text = it
        }

        /* PAID PRICE */

        val paidPriceContainer: LinearLayout? =
            view?.findViewById(R.id.paidPriceContainer)

        // Same reset as the invoice. It is shown only when a paid price exists and an activity is
        // attached to format it.
        paidPriceContainer?.visibility = View.GONE

        solteTia?.purchasePricePaid()?.let {
            activity?.let { fragmentActivity ->
                val price = AppUtils.formatPrice(fragmentActivity, it.toDouble(), solteTia?.countryCode())
                paidPriceContainer?.visibility = View.VISIBLE
                view?.findViewById<TextView>(R.id.paidPriceText)?.text = price
            }
        }

        /* CLUB */

        val clubModel = context.clubFromClubId(solteTia?.clubId ?: -1)

        // A missing clubId is looked up as -1. When no club is found, the name shows the unknown
        // text and the icon is set to a null drawable.
        view?.findViewById<TextView>(R.id.clubNameText)?.text = clubModel?.name() ?: getString(R.string.unknown)

        /* DATE */

        val passDate = solteTia?.getFormattedDate(context) ?: getString(R.string.unknown)

        view?.findViewById<TextView>(R.id.dateText)?.text = passDate

        /* CLUB ICON */

        view?.findViewById<ImageView>(R.id.clubIcon)?.setImageDrawable(clubModel?.iconDrawable(context))

        // Show the SCPWD section when the user's country code is PH
        val countryCode = UserStorage.loadCountryCode(context)?.lowercase()

        // The stored code is lowercased first, so PH and ph both match. The section appears only
        // when the stored user has a non-blank SCPWD number.
        if (countryCode == "ph") {
            // requireView below throws if the view is gone, unlike the safe calls around it.
            UserStorage.loadUser(context)?.scpwdNumber?.takeIf { it.isNotBlank() }?.let { scpwdNumber ->
                requireView().findViewById<TextView>(R.id.scpwdTextView).text = scpwdNumber

                view?.findViewById<TextView>(R.id.scpwdButton)?.visibility = View.VISIBLE

                view?.findViewById<LinearLayout>(R.id.scpwdContainer)?.setOnClickListener { }

                view?.findViewById<TextView>(R.id.scpwdButton)?.setOnClickListener { }
            }
        }
    }
}
