// Stand-in for WhyNotImageCarousel's item model (the library is not served here): the app's
// carousel cards are drawn by its own listener, so an item carries only an optional image and caption.
package org.imaginativeworld.whynotimagecarousel.model

class CarouselItem(
    val imageUrl: String? = null,
    val caption: String? = null,
)
