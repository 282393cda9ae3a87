package com.mimevik.app.util.storage.constant

import android.content.Context
import com.mimevik.app.model.GamificationModel
import com.mimevik.app.model.UserModel
import com.mimevik.app.model.responses.idp.IdpConnectResponse
import com.google.gson.reflect.TypeToken
import storage.StorageHolder

object UserStorage {
    /**
     * Every loader in this object returns null for a null context, a missing value or any
     * exception while loading.
     */
    fun loadTier(context: Context?): GamificationModel? = if (context == null) null
    else try {
        StorageHolder.loadValue(context, "tier", object : TypeToken<GamificationModel>() {}.type) as? GamificationModel
    } catch (ex: Exception) {
        ex.printStackTrace()
        null
    }

    /**
     * idp_token and idp_sa_token are separate keys that share the IdpConnectResponse type. Loading
     * one never reads the other.
     */
    fun loadIdpToken(context: Context?): IdpConnectResponse? = if (context == null) null
    else try {
        StorageHolder.loadValue(context, "idp_token", object : TypeToken<IdpConnectResponse>() {}.type) as? IdpConnectResponse
    } catch (ex: Exception) {
        ex.printStackTrace()
        null
    }

    fun loadIdpSaToken(context: Context?): IdpConnectResponse? = if (context == null) null
    else try {
        StorageHolder.loadValue(context, "idp_sa_token", object : TypeToken<IdpConnectResponse>() {}.type) as? IdpConnectResponse
    } catch (ex: Exception) {
        ex.printStackTrace()
        null
    }

    fun loadUser(context: Context?): UserModel? = if (context == null) null
    else try {
        StorageHolder.loadValue(context, "user", object : TypeToken<UserModel>() {}.type) as? UserModel
    } catch (ex: Exception) {
        ex.printStackTrace()
        null
    }

    /**
     * The as? String cast gives null if the stored value is not a String, rather than failing.
     */
    fun loadCountryCode(context: Context?): String? {
        return if (context == null) null
        else try {
            StorageHolder.loadValue(context, "country_code", object : TypeToken<String>() {}.type) as? String
        } catch (ex: Exception) {
            ex.printStackTrace()
            null
        }
    }

}
