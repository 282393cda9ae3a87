/*
 * Shows the passes offered for one club and starts their purchase. The club arrives in the "CLUB"
 * argument set by ClubListListener and drives the title, the passes request and the purchase
 * intent. The request goes through the activity's request queue, with PassesResponseListener and
 * ClubsErrorListener both given this fragment. A tapped pass launches SolteTiaPurchaseActivity,
 * and its result goes to TabHomeResultCallback with type 0.
 */
package com.mimevik.app.controller.fragment.tabhome

import android.content.Intent
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageButton
import android.widget.TextView
import androidx.activity.result.ActivityResultLauncher
import androidx.activity.result.contract.ActivityResultContracts
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.mimevik.app.api.WebServiceManager
import com.mimevik.app.controller.activity.ClubsErrorListener
import com.mimevik.app.controller.activity.ParentAppCompatActivity
import com.mimevik.app.controller.activity.soltetia.SolteTiaPurchaseActivity
import com.mimevik.app.controller.activity.home.PassesResponseListener
import com.mimevik.app.controller.adapter.SolteTiaAdapter
import com.mimevik.app.controller.fragment.BackableNamedFragment
import com.mimevik.app.fitnessfirst.R
import com.mimevik.app.model.ClubModel
import com.mimevik.app.model.SolteTiaModel
import com.mimevik.app.ui.LoadingBar
import com.mimevik.app.util.Analytics
import com.mimevik.app.util.AppUtils
import com.mimevik.app.util.storage.constant.UserStorage
import extensions.ViewUtils

class HomeTabChoosePassFragment: BackableNamedFragment() {

    override val analyticsName: Analytics.Screen = Analytics.Screen.DAILY_PASS_CHOOSE_PASS

    var passes: List<SolteTiaModel>? = null
    var passAdapter: SolteTiaAdapter? = null
    /**
     * TabHomeResultCallback reads this after a successful purchase to fill the club name and
     * country code; it stays null when the argument is missing.
     */
    var club: ClubModel? = null
    var resultLauncher: ActivityResultLauncher<Intent>? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Registered in onCreate because the Activity Result API requires launchers to be
        // registered before the fragment is started. Type 0 tells TabHomeResultCallback to treat
        // the result as a pass purchase.
        this.resultLauncher = this.registerForActivityResult(
            ActivityResultContracts.StartActivityForResult(),
            TabHomeResultCallback(this, 0)
        )
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {

        // Inflate the layout for this fragment
        return inflater.inflate(R.layout.fragment_home_tab_choose_pass, container, false)
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Without arguments or a readable club, club stays null and the title shows the unknown
        // string.
        this.arguments?.let {
            AppUtils.getSerializableCompat(
                    it,
                    "CLUB",
                    ClubModel::class.java)?.let { club -> this.club = club }
        }
        this.requireView().findViewById<TextView>(R.id.toolbarTitle)?.let {
            it.text = this.club?.name() ?: getString(R.string.unknown)
        }

        this.requireView().findViewById<ImageButton>(R.id.backButton)?.let {
            ViewUtils.setOnClickAction(it) {
                this.activity?.onBackPressed()
            }
        }

        // The adapter starts with no passes; each tap passes the chosen SolteTiaModel together
        // with the current club.
        this.passAdapter = SolteTiaAdapter(
                ArrayList()
        ) { pass: SolteTiaModel ->
            // Starts the purchase flow; its result comes back through resultLauncher
            this.resultLauncher?.launch(
                    SolteTiaPurchaseActivity.newIntent(this.requireContext(), pass, this.club)
            )
        }

        this.requireView().findViewById<RecyclerView>(R.id.passRecyclerView)?.let {
            it.layoutManager = LinearLayoutManager(this.activity)
        }

        this.requireView().findViewById<RecyclerView>(R.id.passRecyclerView)?.let {
            it.adapter = this.passAdapter
        }

        this.context?.let {

            val countryCode = UserStorage.loadCountryCode(it)
            this.requireView().findViewById<TextView>(R.id.disclaimer)?.let { textView ->
                textView.text = if (countryCode == "sg") {
                    it.getString(R.string.daily_pass_disclaimer_sg)
                } else {
                    it.getString(R.string.daily_pass_disclaimer)
                }
            }
        }

        (this.activity as? ParentAppCompatActivity)?.let { activity ->
            this.requireView().findViewById<LoadingBar>(R.id.loading)?.show()
            // The request is only sent when the host is a ParentAppCompatActivity, and the loading
            // bar is shown before it is queued.
            val requestQueue = activity.requestQueue
            // A missing club id or country code is sent as 0 or as an empty string rather than
            // skipping the request.
            val request = WebServiceManager.getApis().getSolteTiaApi().passes<Any?>(
                    activity,
                    this.club?.id ?: 0,
                    UserStorage.loadCountryCode(activity) ?: "",
                    PassesResponseListener(1, this),
                    ClubsErrorListener(this, activity, 1)
            )
            requestQueue.add(request)
            // The tag is set after the request is queued and groups it under this fragment's name
            // for Volley's tag-based cancellation.
            request.setTag(this.name())
        }
    }

}
