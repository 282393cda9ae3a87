package storage

import android.content.Context
import com.mimevik.app.util.storage.constant.CountryDataStorage
import com.mimevik.app.util.storage.constant.MandatoryDataStorage
import com.mimevik.app.util.storage.constant.UserStorage
import persistence.ValueStore
import java.lang.reflect.Type

/**
 * Entry point of the app's stored values: loadValue reads a key's Gson JSON as the given type
 * (null when missing or unreadable); the typed facades read the known keys.
 */
object StorageHolder {
    @JvmField
    val userStorage = UserStorage

    @JvmField
    val countryData = CountryDataStorage

    @JvmField
    val mandatoryDataStorage = MandatoryDataStorage

    @JvmStatic
    fun loadValue(context: Context, key: String, type: Type): Any? = ValueStore.read(context, key, type)
}
