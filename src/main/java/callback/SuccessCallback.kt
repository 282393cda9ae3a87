package callback

/**
 * A plain completion callback. It is a type alias because callers cast `() -> Unit` values to it.
 */
typealias SuccessCallback = () -> Unit
