/*
 * A View-taking function object whose invoke does nothing.
 */
package com.mimevik.app.ui

import android.view.View

internal class ClassStatusButtonsStatusFullyBooked1 : (View) -> Unit {
    override fun invoke(view: View) {
    }
}
