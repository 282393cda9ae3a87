/*
 * Gson type token for a response parsed directly as Unit.
 */
package com.mimevik.app.api.impl

import com.google.gson.reflect.TypeToken

class UserApiImplUpdateLocaleGenericType : TypeToken<Unit>()
