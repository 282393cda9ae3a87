/*
 * Three instances, told apart by identity, map a possibly null user to VISIBLE or GONE for its
 * avatar, membership or member status.
 */
package com.mimevik.app.controller.fragment.tabmore.personaldetails

import android.view.View
import androidx.arch.core.util.Function
import com.mimevik.app.model.UserModel

class ProfileVisibilityMapper private constructor() : Function<UserModel?, Int> {
    companion object {
        val AVATAR_VISIBILITY = ProfileVisibilityMapper()
        val MEMBERSHIP_VISIBILITY = ProfileVisibilityMapper()
        val MEMBER_VISIBILITY = ProfileVisibilityMapper()
    }

    override fun apply(userModel: UserModel?): Int {
        // The private constructor stops instances being created outside this class. A null user,
        // or a null isMember, gives GONE.
        return if ( when (this) {
            AVATAR_VISIBILITY -> userModel?.avatar != null
            MEMBERSHIP_VISIBILITY -> userModel?.membership != null
            MEMBER_VISIBILITY -> userModel?.isMember == true
            else -> throw NullPointerException()
        }) {  View.VISIBLE } else { View.GONE }
    }
}
