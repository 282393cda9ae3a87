package binding

import androidx.viewbinding.ViewBinding

/** The view binding a carousel item is bound into. */
typealias ItemBinding = ViewBinding
