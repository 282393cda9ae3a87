/*
 * Gson type token for UserModel, used when re-reading the stored user.
 */
package com.mimevik.app.controller.fragment.tabmore.personaldetails

import com.mimevik.app.model.UserModel
import com.google.gson.reflect.TypeToken

class UserModelRefreshTypeToken: TypeToken<UserModel>()
