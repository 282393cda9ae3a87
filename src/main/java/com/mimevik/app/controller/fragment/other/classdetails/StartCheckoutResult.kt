/*
 * Takes the response from reserving a class and launches the checkout activity through the
 * fragment's startForBookResult launcher. The purchasable and the reservation are passed as
 * extras.
 */
package com.mimevik.app.controller.fragment.other.classdetails

import android.content.Intent
import com.mimevik.app.controller.activity.checkout.CheckoutActivity
import com.mimevik.app.controller.activity.home.HomeActivity
import com.mimevik.app.model.interfaces.Purchasable
import com.mimevik.app.model.responses.ReserveClassResponse

internal class StartCheckoutResult(
    private val fragment: ClassDetailsFragment,
    private val activity: HomeActivity,
    private val purchasable: Purchasable
) : (ReserveClassResponse?) -> Unit {

    /**
     * A null response is still put under "reservation", so checkout opens even without a
     * reservation.
     */
    override fun invoke(response: ReserveClassResponse?) {
        fragment.startForBookResult.launch(
            Intent(
                activity,
                CheckoutActivity::class.java
            ).apply {
                this.putExtra("purchasable", purchasable)
                this.putExtra("reservation", response)
            }
        )
    }
}
