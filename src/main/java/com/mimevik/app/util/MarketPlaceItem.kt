package com.mimevik.app.util

/**
 * One marketplace entry as handed to the home web content: its title, its kind (1 personal
 * training, 2 virtual classes, 3 membership, 4 day pass), whether it needs an upgrade, and whether
 * it is enabled.
 */
data class MarketPlaceItem(
    val title: String?,
    val type: Int,
    val needsUpgrade: Boolean,
    val enabled: Boolean,
)
