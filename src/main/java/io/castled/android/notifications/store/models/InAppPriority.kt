/*
 * Five priority levels whose declaration order gives ordinals from MINIMUM at 0 to URGENT at 4.
 */
package io.castled.android.notifications.store.models

enum class InAppPriority {
    MINIMUM, LOW, MODERATE, HIGH, URGENT
}
