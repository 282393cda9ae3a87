/*
 * Handles a click on an offer row by passing the bound offer view model and its bind-time position
 * to the optional listener; with a null listener a click does nothing.
 */
package com.mimevik.app.controller.adapter

import android.view.View
import com.mimevik.app.model.viewModel.VODOfferViewModel

class OfferClickListener(private val listener: VodOfferAdapter.OnOfferSelectedListener?, private val offerViewModel: VODOfferViewModel, private val position: Int) : View.OnClickListener {
    override fun onClick(v: View?) {
        listener?.onOfferSelected(offerViewModel, position)
    }
}
