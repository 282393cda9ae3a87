package com.mimevik.app.util

/** The number as an English ordinal: 1st, 2nd, 3rd, 4th ... 11th, 12th, 13th, 21st. */
fun Int.toOrdinal(): String {
    val suffix = if (this % 100 in 11..13) "th" else when (this % 10) {
        1 -> "st"
        2 -> "nd"
        3 -> "rd"
        else -> "th"
    }
    return "$this$suffix"
}
