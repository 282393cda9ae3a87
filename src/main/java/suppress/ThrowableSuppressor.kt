package suppress

import lj.a_2

open class ThrowableSuppressor : a_2() {

    object SdkVersion {
        /**
         * Read by reflection, so a missing Build class yields null instead of failing.
         */
        val sdkInt: Int? = try {
            val numericCode =
                Class.forName("android.os.Build\$VERSION").getField("SDK_INT")[null] as? Int
            //check if numeric code is a valid number
            if ((numericCode ?: 0) > 0) numericCode else null
        } catch (err: Throwable) {
            null
        }
    }

    /**
     * Final, so subclasses cannot skip the version check.
     */
    final override fun a(cause: Throwable, exception: Throwable) {
        val sdkInt = SdkVersion.sdkInt
        // addSuppressed is used unless an Android SDK below 19 was detected
        if (sdkInt == null || sdkInt >= 19) {
            cause.addSuppressed(exception)
        } else {
            super.a(cause, exception)
        }
    }
}
