/*
 * Shows one of three informational bottom sheets picked by variant: 0 is booking limitation, 1 is
 * Singapore re-opening, and any other value is waitlist assignment rules. Once the matching layout
 * is in place, initUI wires dialogButton to a MultiClickListener keyed 0, 1 or 2 with this dialog.
 * For variant 0 it also fills in the booking limit. getScreen derives the analytics screen from
 * variant on each call.
 */
package com.mimevik.app.controller.dialog

import android.content.Context
import android.widget.TextView
import com.mimevik.app.fitnessfirst.R
import com.mimevik.app.manager.SettingManager
import com.mimevik.app.ui.AnimatedButton
import com.mimevik.app.util.Analytics
import storage.StorageHolder

class InfoDialog(
    val variant: Int,
    context: Context,
    callback: () -> Unit
) : BaseBottomSheetDialog(context, callback) {

    init {
        // The base constructor calls setContentLayout before variant is set, so it always inflates
        // variant 0's layout; the other variants inflate their own here, before the lookups.
        if (variant != 0) setContentLayout()
        initUI()
    }

    override fun getScreen() = screen

    override fun setContentLayout() {
        when (variant) {
            0 -> setContentView(R.layout.dialog_booking_limitation)
            1 -> setContentView(R.layout.dialog_singapore_reopening)
            else -> setContentView(R.layout.dialog_waitlist_assignment_rules)
        }
    }

    fun initUI() {
        // Variants other than 0 and 1 fall to the else branch with key 2; the ?. lookups leave a
        // missing view unwired instead of throwing.
        when (variant) {
            0 -> {
                // Booking Limitation
                findViewById<AnimatedButton>(R.id.dialogButton)?.setOnClickListener(MultiClickListener(0, this))

                val countryModel = StorageHolder.userStorage.loadCountryCode(context)

                // The message is formatted with the BOOKING_LIMIT setting that SettingManager
                // returns for the stored country.
                findViewById<TextView>(R.id.dialogMessage)?.text = context.getString(
                    R.string.booking_limits_popup_text,
                    SettingManager.getSetting(
                        context,
                        SettingManager.SETTINGS.BOOKING_LIMIT,
                        null,
                        countryModel,
                        null
                    )
                )
            }
            1 -> {
                // Singapore Re-opening
                findViewById<AnimatedButton>(R.id.dialogButton)?.setOnClickListener(MultiClickListener(1, this))
            }
            else -> {
                // Waitlist Assignment Rules
                findViewById<AnimatedButton>(R.id.dialogButton)?.setOnClickListener(MultiClickListener(2, this))
            }
        }

    }

    /**
     * A private property with a custom getter gets a JVM getter named getScreen, which would clash
     * with the getScreen override; JvmName renames it.
     */
    @get:JvmName("variantScreen")
    private val screen: Analytics.Screen
        get() = when (variant) {
            1 -> Analytics.Screen.DIALOG_SINGAPORE_REOPENING
            2 -> Analytics.Screen.DIALOG_WAITLIST_ASSIGNMENT_RULES
            else -> Analytics.Screen.DIALOG_BOOKING_LIMITATION
        }
}
