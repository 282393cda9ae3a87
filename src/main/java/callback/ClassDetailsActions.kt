package callback

/** Runs after a cancellation succeeded (toast, refund event). */
typealias SuccessAction = () -> Unit

/** Runs after a rating was saved, with the class id, the instructor id and the rating type. */
typealias RateSuccessAction = (Int?, Int?, String?) -> Unit
