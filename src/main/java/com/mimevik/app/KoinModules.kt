/*
 * Declares a Koin module of three singletons: the private SharedPreferences file "saveData", then
 * PreferencesStorage and ConfigProvider, each given one dependency resolved by get().
 */
package com.mimevik.app

import android.app.Application
import android.content.Context
import android.content.SharedPreferences
import com.mimevik.app.util.ConfigProvider
import com.mimevik.app.util.storage.PreferencesStorage
import org.koin.android.error.MissingAndroidContextException
import org.koin.dsl.module

val medalliaModule = module {
    single<SharedPreferences> {
        val app: Application = try {
            get()
        } catch (e: Exception) {
            // Any failure to resolve the Application becomes MissingAndroidContextException, which
            // points to a missing androidContext() call in the Koin setup.
            throw MissingAndroidContextException("Can't resolve Application instance. Please use androidContext() function in your KoinApplication configuration.")
        }
        return@single app.getSharedPreferences("saveData", Context.MODE_PRIVATE)
    }
    single { PreferencesStorage(get()) }
    single { ConfigProvider(get()) }
}
