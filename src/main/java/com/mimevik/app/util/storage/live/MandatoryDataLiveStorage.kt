/*
 * Declares the live fields for mandatory data (settings, brand and split update time), each seeded
 * from MandatoryDataStorage and listed in fields so that registry writes reach them.
 */
package com.mimevik.app.util.storage.live

import android.content.Context
import com.mimevik.app.model.BrandModel
import com.mimevik.app.model.SettingModel
import com.mimevik.app.util.storage.constant.MandatoryDataStorage

class MandatoryDataLiveStorage : LiveStorageRegistry.LiveStorageGroup() {
    val settingsField = DefaultLiveField<List<SettingModel>?>("settings", MandatoryDataStorage::loadSettings)
    /**
     * A plain LiveField, so publishing null posts null rather than reloading the brand.
     */
    val brandField = LiveField<BrandModel?>("brand", MandatoryDataStorage::loadBrand)
    val splitUpdatedAtField = DefaultLiveField<Long>("split_updated_at", MandatoryDataStorage::splitUpdatedAt)

    override val fields: List<LiveField<*>>
        get() =
        listOf(settingsField, brandField, splitUpdatedAtField)

    fun getSettingsLiveData(context: Context) = settingsField.getLiveData(context)
}
