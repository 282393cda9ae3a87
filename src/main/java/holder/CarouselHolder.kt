package holder

import androidx.viewbinding.ViewBinding

/** The view binding a carousel card is created with. */
typealias CarouselHolder = ViewBinding
