/*
 * Gson model holding only a "name"; it implements Timeable with fixed answers, a start time of 0
 * and no time zone, and its mutable headerPosition starts at 0.
 */
package com.mimevik.app.model.viewModel

import android.content.Context
import com.mimevik.app.model.interfaces.Timeable
import com.google.gson.annotations.SerializedName

data class HeaderViewModel(
    @SerializedName("name")
    var name: String? = null
) : Timeable {

  override var headerPosition = 0

  override fun startTime(): Long {
    return 0L
  }

  override fun timeZone(context: Context?): String? {
    return null
  }
}
