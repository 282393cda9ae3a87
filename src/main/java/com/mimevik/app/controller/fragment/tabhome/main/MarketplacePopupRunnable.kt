package com.mimevik.app.controller.fragment.tabhome.main

import com.mimevik.app.model.viewModel.MarketplaceTileViewModel

/**
 * Kind 0 needs a HomeTabMainFragment and a tile list; any other kind needs the other pair of
 * types, or the casts throw.
 */
class MarketplacePopupRunnable(val kind: Int, val target: Any, val payload: Any) : Runnable {
  override fun run() {
    when (kind) {
      0 -> {
        val fragment = target as HomeTabMainFragment
        val tiles = payload as List<MarketplaceTileViewModel>
        val activity = fragment.activity ?: return
        if (!fragment.tabActive) return
        // Only the first tile that actually opens its popup counts
        for (i in tiles.indices) {
          if (tiles[i].openPopupOnce(activity, i, OpenPopupOnceCallback(fragment))) {
            // Clearing tabActive makes later runs return early.
            fragment.tabActive = false
            break
          }
        }
      }
      else -> {
        val tracker = target as wf.a_2
        val appState = payload as com.google.firebase.perf.util.e_2
        val trace = tracker.b(appState)
        if (trace != null) tracker.a.add(trace)
      }
    }
  }
}
