package com.mimevik.app.controller.fragment.tabmore.account.personaldetails

import android.view.View
import extensions.ViewUtils

class CropImageClickListener(private val fragment: MoreTabPersonalDetailsFragment) : (View) -> Unit {
        override fun invoke(view: View): Unit {
            try {
                // Does nothing if the launcher is null. Launch failures are only logged, never
                // shown.
                fragment.cropImageLauncher?.launch(ViewUtils.cropImageOptions(CropOvalOptions))
            } catch (exception: Exception) {
                exception.printStackTrace()
            }
        }
    }
