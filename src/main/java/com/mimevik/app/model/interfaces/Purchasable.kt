package com.mimevik.app.model.interfaces

import android.content.Context
import com.mimevik.app.model.ClubModel
import java.io.Serializable

/** Something the checkout sells (a class place or a day pass); passed to it in an Intent. */
interface Purchasable : Serializable {
    fun name(): String?
    /** The price to pay; -1.0 when the price is unknown. */
    fun price(): Double
    fun countryCode(): String?
    fun startTime(): Long
    fun club(context: Context?): ClubModel?
}
