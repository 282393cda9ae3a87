// Stand-in for the Datadog SDK's consent levels (see com/datadog/android/Datadog.kt).
package com.datadog.android.privacy

enum class TrackingConsent { GRANTED, NOT_GRANTED, PENDING }
