/*
 * Shared constants: a log tag, the single payment method type, and supported countries PT and ES.
 */
package zenlerio

import b4.TagProvider

public object ZenleRioConstants {
    public val tag: String = TagProvider.getTag()
    public val paymentMethodTypes: Array<String> = arrayOf("zenlerio")
    public val supportedCountries: List<String> = listOf(
        "PT",
        "ES"
    )
}
