package carousel

/** The carousel library's item, under the name the app imports. */
typealias CarouselItem = org.imaginativeworld.whynotimagecarousel.model.CarouselItem
