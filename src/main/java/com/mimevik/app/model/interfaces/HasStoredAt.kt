package com.mimevik.app.model.interfaces

import serialization.SerializedKey
import java.io.Serializable
import java.util.Date

/**
 * Something kept in local storage together with the moment it was received. The date is set when
 * the object is made (a parsed answer gets the parse time) and is written and read with it.
 */
abstract class HasStoredAt : Serializable {
    @SerializedKey("stored_at")
    var storedAt: Date = Date()
}
