package com.mimevik.app.model

/**
 * What a home marketplace tile (MARKET_*) or news tile (NEWS_*) opens when tapped.
 */
enum class HomeMarketPlaceTypeEnum {
    /** Personal training web view. */
    MARKET_PT,
    /** Personal training, without an account. */
    MARKET_PT_NO_ACCOUNT,
    /** Virtual classes web view. */
    MARKET_VC_WEXER,
    /** Virtual classes need a membership upgrade. */
    MARKET_VC_UPGRADE,
    /** Virtual classes are not available yet. */
    MARKET_VC_UNABLE,
    /** Virtual classes, without an account. */
    MARKET_VC_NO_ACCOUNT,
    /** Day passes. */
    MARKET_DP,
    /** Join: the membership link. */
    MARKET_JN,
    /** News: Singapore reopening. */
    NEWS_SG,
    /** News: COVID regulations. */
    NEWS_CV,
    /** News: QR code relocated. */
    NEWS_QR,
    /** News: booking limitations. */
    NEWS_LI,
    /** News: penalty rules. */
    NEWS_PE,
    /** News: online personal training. */
    NEWS_PT,
}
