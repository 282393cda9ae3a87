/*
 * Shows a bottom sheet that explains booking penalty rules, with texts filled from settings looked
 * up for the stored user's brand code and country code. The init block wires the two buttons,
 * loads the country code and the membership brand code, and hands the content root to
 * PenaltyRulesBinder. The binder writes two formatted paragraphs, a bullet list and a closing
 * text. The see-penalties button only forwards to the onSeePenaltiesClick callback through
 * SeePenaltiesClickListener, while the other button dismisses the dialog.
 */
package com.mimevik.app.controller.dialog

import android.content.Context
import android.view.View
import android.widget.LinearLayout
import android.widget.TextView
import com.mimevik.app.controller.adapter.BulletPointAdapter
import com.mimevik.app.fitnessfirst.R
import com.mimevik.app.manager.SettingManager
import com.mimevik.app.ui.AnimatedButton
import com.mimevik.app.ui.NonScrollListView
import com.mimevik.app.util.AppUtils
import com.mimevik.app.util.Analytics
import storage.StorageHolder
import app.util.helpers.DateFormatUtils
import extensions.ViewUtils

/**
 * onSeePenaltiesClick is a public property because SeePenaltiesClickListener reads it;
 * dismissListener is only passed on to the base class.
 */
class PenaltyRulesDialog(
    context: Context,
    val onSeePenaltiesClick: () -> Unit,
    dismissListener: () -> Unit
) : BaseBottomSheetDialog(
    context,
    dismissListener
) {

    override fun getScreen() = Analytics.Screen.DIALOG_PENALTY_RULES

    override fun setContentLayout() {
        setContentView(R.layout.dialog_penalty_rules)
    }

    init {
        // Both button lookups use safe calls, so a layout without one of these buttons just leaves
        // that action unwired.
        findViewById<AnimatedButton>(R.id.seePenalties)?.let { button ->
            ViewUtils.setOnClickAction(
                button,
                SeePenaltiesClickListener(
                    this
                )
            )
        }
        // This button closes the sheet without calling onSeePenaltiesClick.
        findViewById<AnimatedButton>(R.id.dialogButton)?.setOnClickListener { dismiss() }

        // Either key may be null: a missing user or membership gives a null brandCode, and the
        // nulls are passed unchanged to every SettingManager lookup.
        val countryCode = StorageHolder.userStorage.loadCountryCode(this.context)
        val model = StorageHolder.userStorage.loadUser(this.context)
        val brandCode = model?.membership?.brandCode

        findViewById<LinearLayout>(R.id.penaltyRulesRoot)?.let { root ->
            PenaltyRulesBinder.bindRules(root, countryCode, brandCode)
            // Alignment is set after bindRules, so it overrides any alignment the binding step
            // gave these texts.
            root.findViewById<TextView>(R.id.penaltyRuleText1)?.textAlignment =
                View.TEXT_ALIGNMENT_TEXT_START
            root.findViewById<TextView>(R.id.penaltyRuleText2)?.textAlignment =
                View.TEXT_ALIGNMENT_TEXT_START
            root.findViewById<TextView>(R.id.penaltyRuleTextThanks).textAlignment =
                View.TEXT_ALIGNMENT_TEXT_START
        }
    }

    /**
     * Fills the penalty rule paragraphs, bullet list and closing text inside [root].
     */
    object PenaltyRulesBinder {
        /**
         * Looks up each view under root and fills only those it finds, so a layout missing a
         * section skips it. Every setting is requested with the same brandCode and countryCode.
         * Paragraph 2 receives two settings as format arguments, the spree size first and the
         * rolling days second.
         */
        fun bindRules(
            root: LinearLayout,
            countryCode: String?,
            brandCode: String?
        ) {
            // 1) paragraph 1
            root.findViewById<TextView>(R.id.penaltyRuleText1)?.let { tv ->
                tv.text = tv.context.getString(
                    R.string.penalty_rules_1,
                    SettingManager.getSetting(
                        tv.context,
                        SettingManager.SETTINGS.PENALTY_DURATION,
                        brandCode,
                        countryCode,
                        null
                    )
                )
                AppUtils.applyTextStyle(tv)
            }

            // 2) paragraph 2
            root.findViewById<TextView>(R.id.penaltyRuleText2)?.let { tv ->
                tv.text = tv.context.getString(
                    R.string.penalty_rules_2,
                    SettingManager.getSetting(
                        tv.context,
                        SettingManager.SETTINGS.PENALTY_SPREE_SIZE,
                        brandCode,
                        countryCode,
                        null
                    ),
                    SettingManager.getSetting(
                        tv.context,
                        SettingManager.SETTINGS.PENALTY_ROLLING_DAYS,
                        brandCode,
                        countryCode,
                        null
                    )
                )
                AppUtils.applyTextStyle(tv)
            }

            // 3) bullets
            root.findViewById<NonScrollListView>(R.id.penaltyRuleBullets)?.let { lv ->
                val adapter = BulletPointAdapter(lv.context, null)
                // Builds up to three bullets in order, and filterNotNull drops any formatted
                // string that comes out blank, because ifBlank turned it into null. For example,
                // if penalty_rules_bullet_3 is blank, the list holds only the two cancel-time
                // bullets. The two cancel times are read as integers, with 120 passed as the last
                // argument for the booking time and 5 for the waitlist time.
                // DateFormatUtils.formatDuration then turns each one into text.
                adapter.items = (
                    listOf(
                        adapter.context.getString(
                            R.string.penalty_rules_bullet_1,
                            DateFormatUtils.formatDuration(
                                adapter.context,
                                SettingManager.getIntSetting(
                                    adapter.context,
                                    SettingManager.SETTINGS.PENALTY_BOOKING_CANCEL_TIME,
                                    brandCode,
                                    countryCode,
                                    null,
                                    120
                                )
                            )
                        ).ifBlank { null },
                        adapter.context.getString(
                            R.string.penalty_rules_bullet_2,
                            DateFormatUtils.formatDuration(
                                adapter.context,
                                SettingManager.getIntSetting(
                                    adapter.context,
                                    SettingManager.SETTINGS.PENALTY_WAITLIST_CANCEL_TIME,
                                    brandCode,
                                    countryCode,
                                    null,
                                    5
                                )
                            )
                        ).ifBlank { null },
                        adapter.context.getString(R.string.penalty_rules_bullet_3).ifBlank { null }
                    ).filterNotNull()
                )
                lv.adapter = adapter
            }

            // 4) thanks
            root.findViewById<TextView>(R.id.penaltyRuleTextThanks)?.let { tv ->
                tv.text = tv.context.getString(R.string.penalty_rules_thanks)
                AppUtils.applyTextStyle(tv)
            }
        }
    }

    companion object {
        const val DEFAULT_MODE = 0
    }
}

/**
 * Forwards a click to the owning dialog's onSeePenaltiesClick callback and does not dismiss the
 * dialog.
 */
private class SeePenaltiesClickListener(private val dialog: PenaltyRulesDialog) :
    (View) -> Unit {
    override fun invoke(view: View) {
        dialog.onSeePenaltiesClick()
    }

}
