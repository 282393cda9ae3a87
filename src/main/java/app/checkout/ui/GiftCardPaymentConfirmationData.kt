/*
 * Carries the result of a gift card payment (amount paid, remaining balance, shopper locale, card
 * brand and last four digits) through Android Parcels. writeToParcel writes the five fields in a
 * fixed order, and CREATOR reads them back in that same order, so both sides must change together.
 */
package app.checkout.ui

import android.os.Parcel
import android.os.Parcelable
import com.adyen.checkout.components.model.payments.Amount
import java.util.Locale

data class GiftCardPaymentConfirmationData(
    val amountPaid: Amount,
    val remainingBalance: Amount,
    val shopperLocale: Locale,
    val brand: String,
    val lastFourDigits: String
) : Parcelable {

    /**
     * Zero means the parcel carries no file descriptors.
     */
    override fun describeContents(): Int = 0

    companion object CREATOR : Parcelable.Creator<GiftCardPaymentConfirmationData> {

        override fun createFromParcel(source: Parcel): GiftCardPaymentConfirmationData {
            // Passing Amount's class loader lets the nested parcelable be resolved, and the
            // non-null assertion turns a missing Amount into an immediate NullPointerException.
            val amountPaid = source.readParcelable<Amount>(Amount::class.java.classLoader)!!
            val remainingBalance = source.readParcelable<Amount>(Amount::class.java.classLoader)!!
            // The locale travels as a Java Serializable, so it is cast back after reading.
            val shopperLocale = source.readSerializable() as Locale

            return GiftCardPaymentConfirmationData(
                amountPaid,
                remainingBalance,
                shopperLocale,
                source.readString().orEmpty(),
                source.readString().orEmpty()
            )
        }

        override fun newArray(size: Int): Array<GiftCardPaymentConfirmationData?> {
            return arrayOfNulls(size)
        }
    }

    override fun writeToParcel(dest: Parcel, flags: Int) {
        dest.run {
            writeParcelable(amountPaid, flags)
            writeParcelable(remainingBalance, flags)
            writeSerializable(shopperLocale)
            writeString(brand)
            writeString(lastFourDigits)
        }
    }
}
