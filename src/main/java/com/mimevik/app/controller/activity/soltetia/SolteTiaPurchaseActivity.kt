package com.mimevik.app.controller.activity.soltetia

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.os.Bundle
import androidx.activity.result.contract.ActivityResultContracts
import com.mimevik.app.controller.activity.ParentAppCompatActivity
import com.mimevik.app.controller.activity.checkout.CheckoutActivity
import com.mimevik.app.controller.dialog.ChooseSolteTiaDateDialog
import com.mimevik.app.model.ClubModel
import com.mimevik.app.model.SolteTiaModel
import com.mimevik.app.util.Analytics
import java.time.Instant
import java.time.ZoneId

/**
 * Buys one day pass: the member picks the day, then the checkout takes the payment. The result
 * is RESULT_OK once the pass is paid, and RESULT_CANCELED when the day or the payment is given
 * up.
 */
class SolteTiaPurchaseActivity : ParentAppCompatActivity() {

    override val screen: Analytics.Screen = Analytics.Screen.DIALOG_DAILY_PASS_CHOOSE_DATE

    private var pass: SolteTiaModel? = null
    private var club: ClubModel? = null
    private var dateChosen = false

    private val startForCheckoutResult =
        registerForActivityResult(ActivityResultContracts.StartActivityForResult()) { result ->
            setResult(if (result.resultCode == Activity.RESULT_OK) Activity.RESULT_OK else Activity.RESULT_CANCELED)
            finish()
        }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        @Suppress("DEPRECATION")
        pass = intent.getSerializableExtra(EXTRA_PASS) as? SolteTiaModel
        @Suppress("DEPRECATION")
        club = intent.getSerializableExtra(EXTRA_CLUB) as? ClubModel
        val pass = pass ?: run {
            setResult(Activity.RESULT_CANCELED)
            finish()
            return
        }
        dateChosen = savedInstanceState?.getBoolean(STATE_DATE_CHOSEN) ?: false
        if (!dateChosen) {
            ChooseSolteTiaDateDialog(this, pass.name(), { millis -> startCheckout(pass, millis) }) {
                // Closing the day choice without picking one gives the purchase up.
                if (!dateChosen) {
                    setResult(Activity.RESULT_CANCELED)
                    finish()
                }
            }.show()
        }
    }

    override fun onSaveInstanceState(outState: Bundle) {
        super.onSaveInstanceState(outState)
        outState.putBoolean(STATE_DATE_CHOSEN, dateChosen)
    }

    /** The pass for the chosen day (the start of that day in the club's zone) goes to checkout. */
    private fun startCheckout(pass: SolteTiaModel, chosenMillis: Long) {
        dateChosen = true
        val day = Instant.ofEpochMilli(chosenMillis).atZone(ZoneId.systemDefault()).toLocalDate()
        val zone = (pass.timezone ?: club?.timezone)?.let { ZoneId.of(it) } ?: ZoneId.systemDefault()
        val dated = pass.copy(date = day.atStartOfDay(zone).toEpochSecond())
        startForCheckoutResult.launch(Intent(this, CheckoutActivity::class.java).apply {
            putExtra("purchasable", dated)
        })
    }

    companion object {
        private const val EXTRA_PASS = "pass"
        private const val EXTRA_CLUB = "club"
        private const val STATE_DATE_CHOSEN = "date_chosen"

        @JvmStatic
        fun newIntent(context: Context, pass: SolteTiaModel, club: ClubModel?): Intent =
            Intent(context, SolteTiaPurchaseActivity::class.java).apply {
                putExtra(EXTRA_PASS, pass)
                putExtra(EXTRA_CLUB, club)
            }
    }
}
