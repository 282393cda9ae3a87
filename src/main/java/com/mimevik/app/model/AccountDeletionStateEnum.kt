package com.mimevik.app.model

import serialization.SerializedKey

/** State of the user's account deletion request; value is the backend's string. */
enum class AccountDeletionStateEnum(val value: String) {
    @SerializedKey("requested") REQUESTED("requested"),
    @SerializedKey("canceled") CANCELED("canceled"),
    @SerializedKey("completed") COMPLETED("completed"),
}
