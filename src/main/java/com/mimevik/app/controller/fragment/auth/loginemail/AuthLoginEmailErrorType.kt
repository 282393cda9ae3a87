package com.mimevik.app.controller.fragment.auth.loginemail

import com.google.gson.reflect.TypeToken

/** The identity provider's error body of an e-mail login, as the other login error handlers read it. */
class AuthLoginEmailErrorType : TypeToken<HashMap<String, String?>?>()
