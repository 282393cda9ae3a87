package com.mimevik.app.model

import serialization.SerializedKey

/** State of the user's account deletion request; value is the backend's string. */
enum class AccountDeletionStateEnum(val value: String) {
    @SerializedKey("NONE") NONE("NONE"),
    @SerializedKey("REQUESTED") REQUESTED("REQUESTED"),
    @SerializedKey("CANCELED") CANCELED("CANCELED"),
    @SerializedKey("COMPLETED") COMPLETED("COMPLETED"),
}
