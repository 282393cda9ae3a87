/*
 * Bottom sheet whose date picker allows today up to 14 days ahead; continue turns the picked day
 * into epoch milliseconds, passes them to onDateSelected and dismisses.
 */
package com.mimevik.app.controller.dialog

import android.widget.DatePicker
import androidx.fragment.app.FragmentActivity
import com.mimevik.app.fitnessfirst.R
import com.mimevik.app.ui.AnimatedButton
import com.mimevik.app.util.Analytics
import java.util.Calendar
import java.util.Date

class ChooseSolteTiaDateDialog(
    activity: FragmentActivity,
    val title: String?,
    val onDateSelected: (Long) -> Unit,
    callback: () -> Unit
) : BaseBottomSheetDialog(activity, callback) {

    init {
        // set dates in datepicker stuff here
        val now = Date()

        // set maxDate to 14 days from now
        val calendar = Calendar.getInstance()
        calendar.time = now
        // add rolls over month and year ends: from 25 March it lands on 8 April at the same time
        // of day, and max is that instant in milliseconds.
        calendar.add(Calendar.DATE, 14)
        val max = calendar.time.time

        findViewById<DatePicker>(R.id.solteTiaDatePicker)!!.maxDate = max
        // set today as minDate, 5 seconds before now
        findViewById<DatePicker>(R.id.solteTiaDatePicker)!!.minDate = now.time - 5000
        findViewById<AnimatedButton>(R.id.continueButton)!!.setOnClickListener {
            val picker = findViewById<DatePicker>(R.id.solteTiaDatePicker)!!
            val selected = Calendar.getInstance()
            // set changes only year, month and day, so the result keeps the current time of day;
            // month is zero-based in both DatePicker and Calendar, so it passes straight through.
            selected.set(picker.year, picker.month, picker.dayOfMonth)
            onDateSelected(selected.timeInMillis)
            dismiss()
        }
    }

    override fun getScreen() = screen

    override fun setContentLayout() {
        setContentView(R.layout.dialog_choose_daily_pass_date)
    }

    companion object {
        const val DEFAULT_ID = 0
    }

    private val screen = Analytics.Screen.DIALOG_DAILY_PASS_CHOOSE_DATE
}
