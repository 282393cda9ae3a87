package com.mimevik.app.controller.fragment.tabhome.main

import com.mimevik.app.model.viewModel.MarketplaceTileViewModel

/**
 * Kind 0 needs a HomeTabMainFragment and a tile list, or the casts throw; other kinds do nothing.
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
          if (tiles[i].openPopupOnce(activity, i, OpenPopupOnceAction(fragment))) {
            // Clearing tabActive makes later runs return early.
            fragment.tabActive = false
            break
          }
        }
      }
    }
  }
}
