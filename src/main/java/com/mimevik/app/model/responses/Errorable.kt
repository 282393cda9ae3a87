package com.mimevik.app.model.responses

/** A parsed error body; key is the error's message key, e.g. "booking_errors_fully_booked". */
interface Errorable {
    val key: String?
}
