package com.mimevik.app.model

/** Kinds of home-page messages, and the dismiss actions of the dismissible ones. */
enum class HomepageMessageTypeEnum {
    MEMBERSHIP_ISSUE,
    PENALTY_ACTIVE,
    PENALTY_STRIKES,
    ENABLE_NOTIFICATION,
    DISMISS_ENABLE_NOTIFICATION,
    QR_RELOCATION,
    DISMISS_QR_RELOCATION,
    SINGAPORE_REOPENING,
    DISMISS_SINGAPORE_REOPENING_MESSAGE,
}
