package com.mimevik.app.controller.adapter

import android.view.View
import com.mimevik.app.model.ChallengeModel

/**
 * kind 0 expects a (ChallengeModel) -> Unit target and a ChallengeModel payload; wrong types throw
 * ClassCastException on click.
 */
class ChallengeClickListener constructor(private val kind: Int, private val target: Any, private val payload: Any) : View.OnClickListener {

  @Suppress("UNCHECKED_CAST")
  override fun onClick(v: View?) {
    when (kind) {
      0 -> (target as (ChallengeModel) -> Unit).invoke((payload as ChallengeModel))
    }
  }
}
