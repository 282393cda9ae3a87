/*
 * Click handler that asks the fragment's view model to delete the picture, and does nothing when
 * the view model is null.
 */
package com.mimevik.app.controller.fragment.tabmore.account.personaldetails

import android.view.View

class DeletePictureClickListener(private val fragment: MoreTabPersonalDetailsFragment) : (View) -> Unit {
        override fun invoke(view: View): Unit {
            fragment.viewModel?.deletePicture()
        }
    }
