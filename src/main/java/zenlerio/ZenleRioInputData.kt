/*
 * Mutable holder for the country code and local phone number, both starting as empty strings.
 * Equality, hash and string form all use both fields.
 */
package zenlerio

class ZenleRioInputData : com.adyen.checkout.components.base.j_2 {
    var countryCode: String = ""

    var localPhoneNumber: String = ""

    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is ZenleRioInputData) return false
        if (this.countryCode != other.countryCode) return false
        if (this.localPhoneNumber != other.localPhoneNumber) return false

        return true
    }

    /**
     * The hash combines both fields with multiplier 31. Because they are mutable, changing one
     * after storing the object in a hash set or map breaks lookup.
     */
    override fun hashCode(): Int {
        var result = this.countryCode.hashCode()
        result = 31 * result + this.localPhoneNumber.hashCode()
        return result
    }

    override fun toString(): String =
        "ZenleRioInputData(countryCode=${this.countryCode}, " +
            "localPhoneNumber=${this.localPhoneNumber})"
}
