// Stand-in for the LazyDatePicker view (not served here): only the members the app calls. It is a
// text field for a date typed as MM-dd-yyyy (the library's default order); a complete, valid date not
// after the latest allowed one is picked and reported to the listener.
package com.mikhaellopez.lazydatepicker

import android.content.Context
import android.text.Editable
import android.text.InputType
import android.text.TextWatcher
import android.util.AttributeSet
import androidx.appcompat.widget.AppCompatEditText
import java.text.ParseException
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale

class LazyDatePicker @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) :
    AppCompatEditText(context, attrs) {

    fun interface OnDatePickListener {
        fun onDatePick(date: Date)
    }

    private val format = SimpleDateFormat("MM-dd-yyyy", Locale.US).apply { isLenient = false }
    private var maxDate: Date? = null
    private var listener: OnDatePickListener? = null

    init {
        inputType = InputType.TYPE_CLASS_DATETIME or InputType.TYPE_DATETIME_VARIATION_DATE
        hint = "MM-dd-yyyy"
        addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {}
            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {}
            override fun afterTextChanged(s: Editable?) {
                val date = parse(s?.toString()) ?: return
                if (maxDate?.let { date.after(it) } != true) listener?.onDatePick(date)
            }
        })
    }

    private fun parse(text: String?): Date? =
        if (text == null || text.length != 10) null else try {
            format.parse(text)
        } catch (e: ParseException) {
            null
        }

    fun setDate(date: Date?) {
        setText(date?.let { format.format(it) } ?: "")
    }

    fun setMaxDate(date: Date?) {
        maxDate = date
    }

    fun setOnDatePickListener(listener: OnDatePickListener?) {
        this.listener = listener
    }
}
