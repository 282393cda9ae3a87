/*
 * Looks up a trainer by instructor id in the list read from SettingsStore under the "trainers"
 * key.
 */
package com.mimevik.app.model

import android.content.Context

import common.data.local.storage.SettingsStore

import com.google.gson.reflect.TypeToken

fun Context.trainerFromTrainerId(trainerId: Int): TrainerModel? {
    val mTrainers = try {
        SettingsStore.instance[this, "trainers", object : TypeToken<List<TrainerModel>>() {}.type] as? List<TrainerModel>
    } catch (ex: Exception) {
        ex.printStackTrace()
        null
    }
    // A failed or non-list read returns null; on duplicate ids the first match wins.
    for (trainer: TrainerModel in mTrainers ?: return null) {
        if (trainerId == trainer.instructorId) {
            return trainer
        }
    }
    return null
}
