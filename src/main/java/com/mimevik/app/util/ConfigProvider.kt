package com.mimevik.app.util

import com.mimevik.app.util.storage.PreferencesStorage

/** The stored configuration, as Koin hands it to the screens: read from the app's preferences store. */
class ConfigProvider(val storage: PreferencesStorage)
