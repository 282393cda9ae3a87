package com.mimevik.app.model

/** What a home carousel banner opens when tapped. */
enum class HomeCarouselTypeEnum {
    REFER_A_FRIEND,
    TRI_ACCESS,
}
